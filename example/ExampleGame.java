/*
 * Drives the SDK proxy from a Robolectric test the way a game would. GameActivity creates the
 * proxy as a field, initializes it in onCreate and forwards each lifecycle step to it. run reads
 * the calls property, sends each entry to the matching proxy method with print as its callback,
 * and settles the main looper after every call. Backend replies are posted back to the main looper
 * and only arrive while it is idled, so settle must follow setup and each call. tap and find click
 * a button of the newest dialog by its text, and the static toasts counter lets settle print only
 * toasts that are new.
 */
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltetia.PYSdkProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: a game activity that creates PYSdkProxy, calls initSdk, then the calls given
 * in -Dcalls (separated by "|", each a name and its arguments), forwards its lifecycle, and prints
 * each callback, toast and SDK log line. "tap TEXT" stands for the player tapping a button of the
 * dialog on screen. Runs with: mvn -q test -Dtest=ExampleGame -Dcalls='login|getInfo SDKhasLogin'
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * The proxy is created with the activity, so run can reach it through controller.get() once
     * setup has finished.
     */
    public static class GameActivity extends Activity {
        final PYSdkProxy proxy = new PYSdkProxy();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Initialization runs before the first forwarded lifecycle call, and every result of
            // it is printed through print.
            proxy.initSdk(this, ExampleGame::print);
            proxy.onCreate(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            proxy.onStart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            proxy.onResume();
        }

        @Override
        protected void onPause() {
            // On the way down the proxy is told before the super call, the reverse of the way up,
            // so it sees each step while the activity is still in that state.
            proxy.onPause();
            super.onPause();
        }

        @Override
        protected void onStop() {
            proxy.onStop();
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            proxy.onDestroy();
            super.onDestroy();
        }
    }

    /**
     * How many toasts settle has already printed; it is static so it carries over between settle
     * calls within the run.
     */
    private static int toasts;

    /**
     * The one callback used for every result: each result becomes one printed line.
     */
    static void print(String result) {
        System.out.println("callback: " + result);
    }

    @Test
    public void run() throws InterruptedException {
        // Sends android.util.Log output, and so the SDK's LogHelper lines, to standard out.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so initSdk and the first
        // lifecycle forwards have already run.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        PYSdkProxy proxy = controller.get().proxy;
        settle();
        // An unset calls property gives a single empty entry, which the empty case skips.
        for (String call : System.getProperty("calls", "").split("\\|")) {
            String[] args = call.trim().split(" ", 2);
            String rest = args.length > 1 ? args[1] : "";
            // The space added to rest means pair always has two parts. For 'share facebook /a.png'
            // pair is [facebook, '/a.png '], trimmed later, and for 'share facebook' it is
            // [facebook, empty].
            String[] pair = (rest + " ").split(" ", 2);
            System.out.println("> " + call.trim());
            switch (args[0]) {
                case "login": proxy.login(ExampleGame::print); break;
                case "logout": proxy.logout(ExampleGame::print); break;
                case "exit": proxy.exit(ExampleGame::print); break;
                case "switchAccount": proxy.switchAccount(ExampleGame::print); break;
                case "userCenter": proxy.userCenter(); break;
                case "help": proxy.help(); break;
                case "pay": proxy.pay(rest, ExampleGame::print); break;
                case "report": proxy.report(rest); break;
                case "setLanguage": proxy.setLanguage(rest); break;
                case "getInfo": proxy.getInfo(rest, ExampleGame::print); break;
                case "bindAccount": proxy.bindAccount(rest, ExampleGame::print); break;
                case "share": proxy.share(pair[0], pair[1].trim(), ExampleGame::print); break;
                case "plugin": proxy.plugin(pair[0], pair[1].trim(), ExampleGame::print); break;
                // Acts on the most recently shown dialog, such as the user center after a
                // userCenter call.
                case "tap": tap(ShadowDialog.getLatestDialog(), rest); break;
                case "": break;
                default: System.out.println("unknown call " + args[0]);
            }
            // Settling after each call prints its reply and toast before the next call starts.
            settle();
        }
        // Runs the teardown steps so the proxy's onPause, onStop and onDestroy forwards happen,
        // then settles to let their requests finish.
        controller.pause().stop().destroy();
        settle();
    }

    private static void tap(Dialog dialog, String text) {
        // The search starts at the dialog's decor view, so a button anywhere in its content is
        // found.
        View button = find(dialog.getWindow().getDecorView(), text);
        System.out.println(button == null ? "no button " + text : "tapped " + text);
        if (button != null) {
            button.performClick();
        }
    }

    /**
     * Depth-first search that checks a node before its children, in child order. It returns the
     * first TextView whose text equals text exactly, buttons included since Button extends
     * TextView, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the SDK's requests come back, and prints the toasts they showed. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 25 ms give background requests about one second to post their replies,
        // which idle then runs on the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Only the newest toast's text is printed, so if one call showed several toasts only the
        // last appears, while the count still catches up.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
