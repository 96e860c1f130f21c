/*
 * Callbacks for shopping bag actions. CartAdapter calls the check, increase, reduce and delete
 * methods with positions read from view tags.
 */
package com.drarovan.kuriosity.shoppingbag;

/**
 * 购物车点击监听事件
 */
public interface OnCartListener {
    /**
     * 从子类点击checkBox
     * @param parentPosition position
     * @param childPosition  position
     */
    void childCheck(int parentPosition, int childPosition);

    /**
     * 从父类点击checkBox
     * @param parentPosition position
     */
    void groupCheck(int parentPosition);


    void childIncrease(int parentPosition, int childPosition);

    void childReduce(int parentPosition, int childPosition);

    void childDelete(int parentPosition, int childPosition);


    /**
     * CartAdapter never calls groupClick, childClick, groupEdit or childEdit.
     */
    void groupClick();

    void childClick();

    void groupEdit(int parentPosition);

    void childEdit();
}
