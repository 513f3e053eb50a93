package in.co.selnevo.chatbubblesdemo;

import android.app.Application;
import android.view.WindowManager;

/**
 * The application. Keeps itself for getInstance and fills AndroidUtilities.displaySize, which
 * sizes the emoji panel window.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getSize(AndroidUtilities.displaySize);
    }
}
