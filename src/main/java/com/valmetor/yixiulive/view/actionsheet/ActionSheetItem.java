/*
 * Holds one sheet row's id, title and kind, all fixed at construction; the sheet shows the title
 * and hands the whole item back on a tap.
 */
package com.valmetor.yixiulive.view.actionsheet;

/**
 * One row of an ActionSheetView.
 */
public class ActionSheetItem {
    private final int itemId;
    private final String itemTitle;
    private final ItemType itemType;

    public ActionSheetItem(int itemId, String itemTitle, ItemType itemType) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.itemType = itemType;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * Report reasons (Sexy, Politics, Violence, Other) and room management actions.
     */
    public enum ItemType {
        Sexy, Politics, Violence, Other,
        TypeReport, TypeSetManager, TypeCancelManager, TypeForbiddenSpeaking, TypeCacelForbiddenSpeaking, TypeShotOffRoom
    }
}
