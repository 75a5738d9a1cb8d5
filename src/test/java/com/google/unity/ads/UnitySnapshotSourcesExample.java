package com.google.unity.ads;

import org.junit.Test;

/**
 * Takes the renderer script as a caller does, evaluates it as a page's script in Rhino and prints
 * what it defines. Run it with: mvn test -Dtest=UnitySnapshotSourcesExample
 */
public class UnitySnapshotSourcesExample {

    @Test
    public void run() {
        final String script = UnitySnapshotSources.getConcatenatedString();
        System.out.println("script: " + script.length() + " characters from "
                + UnitySnapshotSources.UNITY_SNAPSHOT_SOURCES.length + " chunks");
        final String[] names = {"renderSnapshotAd", "notifyHTMLRenderCompletion", "getHTMLImage"};
        final String[] types = UnitySnapshotSourcesTest.typesAfterEvaluating(script, names);
        for (int i = 0; i < names.length; i++) {
            System.out.println("typeof " + names[i] + ": " + types[i]);
        }
    }
}
