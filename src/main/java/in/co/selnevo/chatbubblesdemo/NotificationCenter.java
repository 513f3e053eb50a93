package in.co.selnevo.chatbubblesdemo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands numbered notifications to the observers registered for them; ChatActivity observes 999 to
 * redraw the emoji panel and the message list.
 */
public class NotificationCenter {

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static final NotificationCenter instance = new NotificationCenter();

    private final HashMap<Integer, ArrayList<Object>> observers = new HashMap<>();

    public static NotificationCenter getInstance() {
        return instance;
    }

    public void addObserver(Object observer, int id) {
        ArrayList<Object> objects = observers.get(id);
        if (objects == null) {
            objects = new ArrayList<>();
            observers.put(id, objects);
        }
        if (!objects.contains(observer)) {
            objects.add(observer);
        }
    }

    public void removeObserver(Object observer, int id) {
        ArrayList<Object> objects = observers.get(id);
        if (objects != null) {
            objects.remove(observer);
        }
    }

    public void postNotificationName(int id, Object... args) {
        ArrayList<Object> objects = observers.get(id);
        if (objects == null) {
            return;
        }
        // A copy, so an observer may remove itself while being notified.
        for (Object observer : new ArrayList<>(objects)) {
            ((NotificationCenterDelegate) observer).didReceivedNotification(id, args);
        }
    }
}
