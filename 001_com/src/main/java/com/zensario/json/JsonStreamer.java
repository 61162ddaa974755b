/*
 * Writes JSON straight to a Writer instead of building nodes. A stack of JsonScope entries tracks
 * the open objects: writeObject pushes one, writes the braces around its callback and pops it, and
 * the property methods use the top entry's count to place commas. IOExceptions from the writer are
 * rethrown wrapped in RuntimeException.
 */
package com.zensario.json;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

public final class JsonStreamer {

    private Writer writer;
    private Stack<JsonScope> scopes = new Stack<>();

    public JsonStreamer(final Writer writer) {
        this.writer = writer;
    }

    public final void writeObject(final Runnable action) {
        this.scopes.push(new JsonScope(ProfileType.OBJECT));
        writeRaw("{"); // $NON-NLS-1$
        action.run();
        writeRaw("}"); // $NON-NLS-1$
        this.scopes.pop();
        try {
            // Flushes after every object, nested ones included, so the output reaches the writer's
            // target as each object closes.
            this.writer.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void writeProperty(final String name, final Runnable action) {
        var scope = this.scopes.peek();
        // Properties need an open object: on an empty stack peek throws EmptyStackException, and a
        // non-object top scope gives IllegalArgumentException.
        if (scope.profileType != ProfileType.OBJECT) {
            throw new IllegalArgumentException();
        }
        if (scope.count > 0) {
            writeRaw(","); // $NON-NLS-1$
        }
        scope.increment();
        writeRaw("\"" + name + "\": "); // $NON-NLS-1$ // $NON-NLS-2$
        // The callback must write exactly one value; a nested writeObject pushes its own scope, so
        // comma counts stay per level.
        action.run();
    }

    public final void writeStringProperty(final String name, final String value) {
        var scope = this.scopes.peek();
        if (scope.profileType != ProfileType.OBJECT) {
            throw new IllegalArgumentException();
        }
        if (scope.count > 0) {
            writeRaw(","); // $NON-NLS-1$
        }
        scope.increment();
        writeRaw("\"" + name + "\": "); // $NON-NLS-1$ // $NON-NLS-2$
        // A null value is written as an empty string, "", because JsonString escapes null to
        // nothing.
        writeRaw(new JsonString(value).toJson());
    }

    public final void writeNodeProperty(final String name, final JsonNode node) {
        writeProperty(name, () -> writeRaw(node.toJson()));
    }

    private void writeRaw(final String text) {
        try {
            this.writer.write(text);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
