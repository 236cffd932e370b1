// Stand-in for a shrinker-outlined helper that TutorialHintRunnable calls; no registry serves it.
package shrunk.outline.text.helper;

public final class StringBuilderOutline {

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
