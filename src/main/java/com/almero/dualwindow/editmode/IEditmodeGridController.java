package com.almero.dualwindow.editmode;

/**
 * States are the grid tag values: 1 for showing, 0 for hidden.
 */
public interface IEditmodeGridController {
    /**
     * 이동이 되었을때, Model 의 DB 값과 모델상태 갱신이 필요
     */
    void updateDB();

    /**
     * 동일한 상태끼리의 index 값을 변경
     * @param state SHOWING or HIDDEN 에 따라 list 변경
     * @param fromIndex 이동되는 관련 인덱스
     * @param toIndex 이동되는 관련 인덱스
     */
    void moveAppInfoSameState(int state, int fromIndex, int toIndex);

    /**
     * 다른 상태끼리 변경된 index 값을 변경
     *
     * @param fromState 기존 상태
     * @param toState 이동되는 대상 상태
     * @param fromIndex 기존 대상 인덱스
     * @param toIndex 이동되는 대상 인덱스
     */
    void moveAppInfoDifferentState(int fromState, int toState, int fromIndex, int toIndex);
}
