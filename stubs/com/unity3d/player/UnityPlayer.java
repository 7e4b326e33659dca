// Stand-in for Unity's engine: it prints and keeps what it receives.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<String>();

    /**
     * Unlike Unity, which calls the named method on the named GameObject, this stub only prints
     * the call and stores the method and message in messages, without the object's name.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity <- " + gameObject + "." + method + " " + message);
        messages.add(method + " " + message);
    }
}
