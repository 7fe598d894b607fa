package com.lorbetix.prayercounter.Interface;

/**
 * Choice made in a spinner dialog: the item's text, its key and its position in the list.
 */
public interface OnSpinerItemClick {
    void onClick(String item, String key, int position);
}
