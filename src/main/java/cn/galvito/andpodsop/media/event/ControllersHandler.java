/*
 * Tracks the media controllers of the active sessions and hands the current one to KeyEventManager
 * through getCurrentController. The constructor only stores the context and listener, looks up the
 * session manager and creates the session listener. start listens for session changes through
 * NotificationService's listener access and picks the first session of another app; stop ends
 * the listening.
 */
package cn.galvito.andpodsop.media.event;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import cn.galvito.andpodsop.service.NotificationService;

import java.util.ArrayList;
import java.util.List;

public class ControllersHandler {
    private static final String TAG = ControllersHandler.class.getName();
    private final MediaSessionManager manager;
    private final Context mContext;
    private MediaController currentController;
    private final SessionsListener sessionsListener;
    private final KeyEventManager.Listener managerListener;

    public static List filterData(ControllersHandler handler, List controllers) {
        return handler.filterData(controllers);
    }

    public static void setupNewController(ControllersHandler handler, List controllers) {
        handler.setupNewController(controllers);
    }

    public static KeyEventManager.Listener getManagerListener(ControllersHandler handler) {
        return handler.managerListener;
    }

    /**
     * Both calls need notification-listener access for NotificationService; without it the
     * platform throws SecurityException.
     */
    public void start() {
        ComponentName componentName = new ComponentName(mContext, NotificationService.class);
        manager.addOnActiveSessionsChangedListener(sessionsListener, componentName);
        setupNewController(manager.getActiveSessions(componentName));
    }

    private void setupNewController(List<MediaController> activeSessions) {
        List<MediaController> controllers = filterData(activeSessions);
        currentController = controllers.isEmpty() ? null : controllers.get(0);
        managerListener.onSessionChanged();
    }

    public void stop() {
        manager.removeOnActiveSessionsChangedListener(sessionsListener);
    }

    public ControllersHandler(Context context, KeyEventManager.Listener listener) {
        mContext = context;
        managerListener = listener;
        // Looked up by the name "media_session", the value of Context.MEDIA_SESSION_SERVICE; the
        // cast assumes that service exists.
        manager = (MediaSessionManager) context.getSystemService("media_session");
        sessionsListener = new SessionsListener();
    }

    public MediaController getCurrentController() {
        return currentController;
    }

    /**
     * Drops this app's own session (KeyEventManager's), so keys go to another player.
     */
    private List<MediaController> filterData(List<MediaController> controllers) {
        List<MediaController> list = new ArrayList<>();
        for (MediaController controller : controllers) {
            if (!mContext.getPackageName().equals(controller.getPackageName())) {
                list.add(controller);
            }
        }
        return list;
    }


    /**
     * Gets the platform callback whenever the set of active media sessions changes and chooses
     * the new current controller.
     */
    public class SessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {
        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            setupNewController(ControllersHandler.this, controllers);
        }

        SessionsListener() {
        }
    }
}
