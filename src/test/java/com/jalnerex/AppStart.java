package com.jalnerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnerex.myapps.R;
import com.jalnerex.myapps.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would, under Robolectric (its host here): the launcher activity, then
 * each screen that it opens, printing what every screen shows. README's start command runs it
 * against the catalogue stand-in; it is not one of the tests.
 * -Ddevice=ID is the device's id (default device-42); -Doffline=true starts without a network.
 * -Dsteps=a,b,... acts in turn on the screen or the open dialog: "viewId" taps a view or menu item, "viewId:N" taps item N of a list,
 * "viewId=text" types into a field or picks entry N of a spinner, "scroll" scrolls a list to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private Activity activity;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device", "device-42"));
        if (Boolean.getBoolean("offline")) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        follow();
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                act(step.trim());
                follow();
            }
        }
    }

    private void act(String step) {
        System.out.println("\n>> " + step);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        String[] parts = step.split("[:=]", 2);
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        View view = root.findViewById(id);
        if (step.equals("scroll")) {
            RecyclerView list = root.findViewById(R.id.recyclerView);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        } else if (view == null) {
            shadowOf(activity).clickMenuItem(id);
        } else if (step.contains(":")) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(Integer.parseInt(parts[1]));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView.performClick();
        } else if (view instanceof Spinner) {
            ((Spinner) view).setSelection(Integer.parseInt(parts[1]));
        } else if (view instanceof EditText) {
            ((EditText) view).setText(parts[1]);
        } else {
            view.performClick();
        }
    }

    /** Opens the activity that the last step started, if any, then prints the screen once it has loaded. */
    private void follow() throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity.finish();
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("\n== " + activity.getClass().getSimpleName() + " " + next.getExtras());
        }
        CatalogueServer.waitFor(() -> !isLoading(activity.getWindow().getDecorView()));
        // The home screen shows once seven rows have answered; 1.5 s more lets the rest arrive.
        long settled = System.currentTimeMillis() + 1500;
        CatalogueServer.waitFor(() -> System.currentTimeMillis() > settled);
        Dialog dialog = ShadowDialog.getLatestDialog();
        print(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), "");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private boolean isLoading(View root) {
        View loader = root.findViewById(R.id.progressBar1);
        View progressBar = root.findViewById(R.id.progressBar);
        return (loader != null && loader.isShown()) || (progressBar != null && progressBar.isShown());
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            StringBuilder items = new StringBuilder();
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(holder, i);
                TextView text = holder.itemView.findViewById(R.id.text);
                TextView genre = holder.itemView.findViewById(R.id.textGenre);
                items.append(i == 0 ? "" : " | ").append(text == null ? "[loading]" : text.getText() + " (" + genre.getText() + ")");
            }
            System.out.println(indent + name + count + " items: " + items);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ((TextView) view).getText());
        }
    }
}
