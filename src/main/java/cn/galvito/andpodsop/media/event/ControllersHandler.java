/*
 * Tracks the media controllers of the active sessions and hands the current one to KeyEventManager
 * through getCurrentController. The constructor only stores the context and listener, looks up the
 * session manager and creates the session listener. Starting, stopping, filtering the list and
 * choosing a controller all run in native methods.
 */
package cn.galvito.andpodsop.media.event;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import java.util.List;

import shellsuperv.vmppro;

public class ControllersHandler {
    private static final String TAG = ControllersHandler.class.getName();
    private final MediaSessionManager manager;
    private final Context mContext;
    private MediaController currentController;
    private final SessionsListener sessionsListener;
    private final KeyEventManager.Listener managerListener;

    // Registers the natively implemented methods of this class
    static {
        vmppro.init(36);
        vmppro.init(35);
        vmppro.init(34);
        vmppro.init(33);
        vmppro.init(32);
        vmppro.init(31);
        vmppro.init(30);
        vmppro.init(29);
    }

    public static native List _access$000(ControllersHandler handler, List controllers);

    public static native void _access$100(ControllersHandler handler, List controllers);

    public static native KeyEventManager.Listener _access$200(ControllersHandler handler);

    public native void start();

    private native void setupNewController(List<MediaController> paramList);

    public native void stop();

    public ControllersHandler(Context context, KeyEventManager.Listener listener) {
        mContext = context;
        managerListener = listener;
        // Looked up by the name "media_session", the value of Context.MEDIA_SESSION_SERVICE; the
        // cast assumes that service exists.
        manager = (MediaSessionManager) context.getSystemService("media_session");
        sessionsListener = new SessionsListener();
    }

    public native MediaController getCurrentController();

    private native List<MediaController> filterData(List<MediaController> controllers);


    /**
     * Gets the platform callback whenever the set of active media sessions changes; its handling
     * is a native method that its own static block registers.
     */
    public class SessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {
        static {
            vmppro.init(28);
        }

        @Override
        public native void onActiveSessionsChanged(List<MediaController> controllers);

        SessionsListener() {
        }
    }
}
