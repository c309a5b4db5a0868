package com.zalritor.charades.application;

/**
 * Lists all the possible game states.
 */
public enum GamePlayState {
	BEFORE_START,
	COUNTDOWN,
	WORD_SHOWING,
	CORRECT_MESSAGE_DISPLAYED,
	PASS_MESSAGE_DISPLAYED,
	PASS_HOLD_POSITION_MESSAGE_DISPLAYED,
	SUMMARY
}
