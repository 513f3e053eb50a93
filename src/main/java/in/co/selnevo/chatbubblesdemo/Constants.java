/*
 * Holds one shared log tag string for the package.
 */
package in.co.selnevo.chatbubblesdemo;

public class Constants {
    public static final String TAG = "chatbubbles";
}
