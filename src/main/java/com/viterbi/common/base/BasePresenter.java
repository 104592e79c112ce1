package com.viterbi.common.base;

/**
 * Presenter type that a screen's BaseActivity is declared with. The mosaic screen keeps its logic
 * in the activity, so nothing calls into it.
 */
public interface BasePresenter {
}
