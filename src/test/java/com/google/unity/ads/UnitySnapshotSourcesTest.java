/*
 * Checks that the UnitySnapshotSources chunks, joined without separators, form a script that Rhino
 * can evaluate and that defines the three renderer functions. typesAfterEvaluating is also used by
 * the example.
 */
package com.google.unity.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class UnitySnapshotSourcesTest {

    /** Evaluates the script as a page would and answers typeof for each name. */
    static String[] typesAfterEvaluating(String script, String... names) {
        // Context.enter binds a Rhino context to this thread; the exit in finally pairs with it
        // even when evaluation throws.
        final Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            final ScriptableObject page = cx.initStandardObjects();
            cx.evaluateString(page, script, "snapshot.js", 1, null);
            final String[] types = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                // typeof on an undefined name gives "undefined" rather than throwing, so a missing
                // function shows up in the array.
                types[i] = (String) cx.evaluateString(page, "typeof " + names[i], "typeof", 1, null);
            }
            return types;
        } finally {
            Context.exit();
        }
    }

    @Test
    public void joinedScriptDefinesTheRendererFunctions() {
        final String script = UnitySnapshotSources.getConcatenatedString();
        assertEquals(String.join("", UnitySnapshotSources.UNITY_SNAPSHOT_SOURCES), script);
        final String[] types = typesAfterEvaluating(script,
                "renderSnapshotAd", "notifyHTMLRenderCompletion", "getHTMLImage");
        assertEquals("[function, function, function]", java.util.Arrays.toString(types));
    }
}
