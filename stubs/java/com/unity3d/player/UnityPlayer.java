// Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain View that the host
// activity puts at content child 0, the current activity, and the messages sent to the engine, kept in order.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {

    public static Activity currentActivity;

    /** Each message sent to the engine as "object.method(message)". */
    public static final List<String> sentMessages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(0xFF3A4A5C);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(gameObject + "." + method + "(" + message + ")");
    }
}
