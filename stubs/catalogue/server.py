#!/usr/bin/env python3
# Stand-in for the catalogue server that the app talks to: serves the app's API from a JSON data file, for runs and tests on this machine.
import argparse
import base64
import hashlib
import hmac
import json
import os
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE = 24

# Which titles each kind of path covers: (filmType, category); category None means any.
LISTS = {
    "/api/movies": ("1", "1"),
    "/api/series": ("2", "1"),
}
PAGED_LISTS = {
    "/api/theatres": ("4", None),
    "/api/cartoon-movies": ("1", "2"),
    "/api/cartoon-series": ("2", "2"),
}
DETAILS = {
    "/api/movie": ("1", "1"),
    "/api/cartoon-movie": ("1", "2"),
    "/api/show": ("2", "1"),
    "/api/cartoon-show": ("2", "2"),
    "/api/episode": ("3", "1"),
    "/api/cartoon-episode": ("3", "2"),
    "/api/theatre": ("4", None),
}
SEARCHES = {
    "/api/movies/search": ("1", "1"),
    "/api/series/search": ("2", "1"),
}


def b64url_decode(text):
    return base64.urlsafe_b64decode(text + "=" * (-len(text) % 4))


class Catalogue:
    def __init__(self, path, secret=None):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.secret = secret if secret is not None else data["secret"]
        self.genres = {g["id"]: g for g in data["genres"]}
        self.titles = data["titles"]
        self.devices = data.get("devices", {})

    def show(self, title, details=False):
        """A title as the API returns it."""
        out = {key: title.get(key) for key in
               ("id", "name", "filmType", "category", "thumbnailUrl", "thumbnailUrlLarge")}
        out["genres"] = [self.genres[g] for g in title.get("genres", []) if g in self.genres]
        if details:
            out["description"] = title.get("description", "")
        return out

    def of_kind(self, kind):
        film_type, category = kind
        found = [t for t in self.titles if t["filmType"] == film_type
                 and (category is None or t["category"] == category)]
        return newest_first(found)

    def by_id(self, title_id):
        return next((t for t in self.titles if t["id"] == title_id), None)

    def device_of(self, auth_header):
        """DeviceId from a correctly signed 'Bearer <JWT>' header, or None."""
        if not auth_header or not auth_header.startswith("Bearer "):
            return None
        parts = auth_header[len("Bearer "):].strip().split(".")
        if len(parts) != 3:
            return None
        signed = (parts[0] + "." + parts[1]).encode("ascii", "replace")
        expected = hmac.new(self.secret.encode("utf-8"), signed, hashlib.sha256).digest()
        try:
            if not hmac.compare_digest(expected, b64url_decode(parts[2])):
                return None
            payload = json.loads(b64url_decode(parts[1]))
        except ValueError:
            return None
        return str(payload.get("DeviceId", "")) if isinstance(payload, dict) else None


def newest_first(titles):
    return sorted(titles, key=lambda t: t.get("added", ""), reverse=True)


def to_int(text, default=0):
    try:
        return int(text)
    except (TypeError, ValueError):
        return default


def within(value, low, high):
    """True if value lies in [low, high]; an empty or unreadable bound is ignored."""
    for bound, sign in ((low, 1), (high, -1)):
        try:
            if bound and (value is None or sign * (float(value) - float(bound)) < 0):
                return False
        except ValueError:
            pass
    return True


def matches(title, form):
    """True if a title passes the search filters in the form (dict of lists)."""
    def one(name):
        return form.get(name, [""])[-1].strip()

    name = one("name").lower()
    if name and name not in title.get("name", "").lower():
        return False
    if not within(title.get("rating"), one("fromRating"), one("toRating")):
        return False
    if not within(title.get("year"), one("fromYear"), one("toYear")):
        return False
    countries = [c for c in form.get("countries[]", []) if c]
    if countries and title.get("country") not in countries:
        return False
    genres = [g for g in form.get("genres[]", []) if g]
    if genres and not set(genres) & set(title.get("genres", [])):
        return False
    for flag in ("isArabic", "isTranslated"):
        if one(flag).lower() == "true" and not title.get(flag):
            return False
    return True


class Handler(BaseHTTPRequestHandler):
    catalogue = None  # set in main()

    def send_json(self, body, status=200):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def not_found(self):
        self.send_json({"error": "not found"}, 404)

    def do_GET(self):
        cat = self.catalogue
        url = urllib.parse.urlsplit(self.path)
        path = url.path
        query = urllib.parse.parse_qs(url.query, keep_blank_values=True)
        start = max(0, to_int(query.get("start", ["0"])[-1]))

        if path.startswith("/images/"):
            return self.send_image(os.path.basename(path))
        if path == "/api/featured":
            return self.send_json([cat.show(t) for t in cat.titles if t.get("featured")])
        if path == "/api/latest":
            return self.send_json([cat.show(t) for t in newest_first(cat.titles)[:PAGE]])
        if path == "/api/continue-watching":
            device = cat.device_of(self.headers.get("Authorization"))
            if device is None:
                return self.send_json({"error": "unauthorized"}, 401)
            titles = [cat.by_id(i) for i in cat.devices.get(device, [])]
            return self.send_json([cat.show(t) for t in titles if t])
        if path in LISTS:
            return self.send_json({"items": [cat.show(t) for t in cat.of_kind(LISTS[path])[:PAGE]]})
        if path in PAGED_LISTS:
            page = cat.of_kind(PAGED_LISTS[path])[start:start + PAGE]
            return self.send_json({"items": [cat.show(t) for t in page]})
        if path in DETAILS:
            wanted = query.get("id", [""])[-1]
            title = next((t for t in cat.of_kind(DETAILS[path]) if t["id"] == wanted), None)
            return self.send_json(cat.show(title, details=True)) if title else self.not_found()
        self.not_found()

    def do_POST(self):
        url = urllib.parse.urlsplit(self.path)
        if url.path not in SEARCHES:
            return self.not_found()
        length = to_int(self.headers.get("Content-Length"))
        body = self.rfile.read(length).decode("utf-8", "replace") if length > 0 else ""
        form = urllib.parse.parse_qs(url.query, keep_blank_values=True)
        for key, values in urllib.parse.parse_qs(body, keep_blank_values=True).items():
            form.setdefault(key, []).extend(values)
        start = max(0, to_int(form.get("start", ["0"])[-1]))
        found = [t for t in self.catalogue.of_kind(SEARCHES[url.path]) if matches(t, form)]
        self.send_json({"items": [self.catalogue.show(t) for t in found[start:start + PAGE]]})

    def send_image(self, name):
        file = os.path.join(HERE, "images", name)
        if not name or not os.path.isfile(file):
            return self.not_found()
        with open(file, "rb") as f:
            data = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description="Catalogue API stand-in.")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    parser.add_argument("--secret", help="JWT signing secret (default: the data file's)")
    args = parser.parse_args()
    Handler.catalogue = Catalogue(args.data, args.secret)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"catalogue stand-in on http://127.0.0.1:{args.port}/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
