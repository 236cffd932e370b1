/*
 * Runs the pause menu shown during play, forwarding each button tap to the host activity through
 * OnGameActivityInterface. onAttach loads the three localized level names and takes the index of
 * the current difficulty. onCreateView wires resume, restart and done, then either sets up the
 * difficulty switcher and arrows or, in tutorial mode, hides the levels panel. The host must call
 * setDifficulty before attach and setIsTutorial before the view is created for them to take
 * effect. Every difficulty control only asks the activity to open difficulty selection; this
 * fragment never changes the level itself.
 */
package com.callavex.guitar.ui.fragments.playerfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.ui.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * This fragment provides these interactions:<br>
 * - resume current song play.<br>
 * - replay the song.<br>
 * - choose another song.<br>
 * - choose another difficulty (not in tutorial).
 */
public class PauseFragment extends BaseFragment implements View.OnClickListener {
    public static final String KEY_DIFFICULTY = "difficulty";
    private TextView difficultyTextView;
    private TextSwitcher difficultySwitcher;

    private ImageView leftArrowButton;

    private ImageView rightArrowButton;

    private ArrayList<String> levelNames;

    /**
     * Equals difficulty.ordinal(), so DifficultyLevel ordinals 0 to 2 must match the order in
     * which names are added in onAttach, beginner first.
     */
    private int levelIndex;

    private DifficultyLevel difficulty = DifficultyLevel.BEGINNER;

    private ImageView doneButton;

    private ImageView restartButton;

    private ImageView playButton;

    private boolean isTutorial;

    private OnGameActivityInterface listener;

    @Override
    public void onAttach(Activity activity) {
        listener = (OnGameActivityInterface) activity;
        levelNames = new ArrayList<>();
        levelNames.add(getString(R.string.pause_menu_level_beginner));
        levelNames.add(getString(R.string.pause_menu_level_intermediate));
        levelNames.add(getString(R.string.pause_menu_level_advanced));
        // This is computed only at attach time, so a later setDifficulty changes the difficulty
        // field but not the text shown.
        levelIndex = difficulty.ordinal();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and only views registered in onCreateView reach this switch.
        switch (v.getId()) {
            case R.id.done_btn: {
                listener.onChooseAnotherSongClicked();
                break;
            }
            case R.id.restart_btn: {
                listener.onPlayAgainClicked();
                break;
            }
            case R.id.play_btn: {
                listener.onResumeClicked();
                break;
            }
            // The switcher, its label and both arrows share one action; the arrows do not step
            // through levelNames here.
            case R.id.text_switcher:
            case R.id.choose_difficulty_text_view:
            case R.id.pause_arrow_right_btn:
            case R.id.pause_arrow_left_btn: {
                listener.onChooseAnotherDifficultyClicked();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pause, container, false);
        doneButton = (ImageView) view.findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);
        restartButton = (ImageView) view.findViewById(R.id.restart_btn);
        restartButton.setOnClickListener(this);
        playButton = (ImageView) view.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        // isTutorial is read only here. In tutorial mode none of the difficulty views are looked
        // up, and their fields stay null.
        if (!isTutorial) {
            difficultySwitcher = (TextSwitcher) view.findViewById(R.id.text_switcher);
            difficultyTextView = (TextView) view.findViewById(R.id.choose_difficulty_text_view);
            difficultyTextView.setOnClickListener(this);

            // The factory has to be set before setCurrentText, which writes into the switcher's
            // current child view.
            difficultySwitcher.setFactory(new DifficultyTextFactory(this));
            difficultySwitcher.setCurrentText(levelNames.get(levelIndex));

            difficultySwitcher.setOnClickListener(this);
            leftArrowButton = (ImageView) view.findViewById(R.id.pause_arrow_left_btn);
            leftArrowButton.setOnClickListener(this);
            rightArrowButton = (ImageView) view.findViewById(R.id.pause_arrow_right_btn);
            rightArrowButton.setOnClickListener(this);
        } else {
            view.findViewById(R.id.levels_panel).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDetach() {
        // Drops the activity reference when the fragment leaves it; onAttach sets it again on the
        // next attach.
        listener = null;
        super.onDetach();
    }

    public void setDifficulty(DifficultyLevel selectedLevel) {
        difficulty = selectedLevel;
    }

    public void setIsTutorial(boolean tutorial) {
        isTutorial = tutorial;
    }
}
