/*
 * Builds one actor holding a row of labels, one per font asset key paired with its text.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.callavex.guitar.YokeeGuitarGame;

public class TextLabelUtils {

    public static Actor create(YokeeGuitarGame game, String text) {
        ObjectMap<String, String> map = new ObjectMap<String, String>(1, 0.8f);
        map.put("Roboto-Regular.ttf", text);
        return create(game, map);
    }

    public static Actor create(YokeeGuitarGame game, ObjectMap<String, String> texts) {

        Array<Label> labels = new Array<Label>();

        // ObjectMap iteration order is not insertion order, so with several entries the caller
        // does not control the left-to-right order, and each font can appear only once. Each font
        // must already be loaded.
        for (ObjectMap.Entry<String, String> entry : texts.entries()) {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = game.getAssetManager().get(entry.key, BitmapFont.class);
            labels.add(new Label(entry.value, labelStyle));
        }

        HorizontalGroup group = new HorizontalGroup();

        for (Label label : labels) {
            group.addActor(label);
            // The group is sized by hand: its height is the tallest label and its width is the sum
            // of all label widths.
            group.setHeight(Math.max(group.getHeight(), label.getHeight()));
            group.setWidth(group.getWidth() + label.getWidth());
        }

        return group;
    }
}
