package com.galnotra.sdk.example;

import com.solvobex.llhipa.LLHDiagnosisWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game engine's side of LLHDiagnosisWrapper's native callback: it prints and keeps each
 * result it receives ({callback address, probe type, result}).
 */
@Implements(LLHDiagnosisWrapper.class)
public class ExampleDiagnosisNatives {
    public static final List<String[]> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void onDiagnosisCallback(long callbackAddr, String result, String message) {
        ExampleGame.print("diagnosis " + result + " -> " + message);
        RECEIVED.add(new String[]{String.valueOf(callbackAddr), result, message});
    }
}
