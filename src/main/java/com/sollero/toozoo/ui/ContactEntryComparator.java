/*
 * Orders ItemInfo entries so that entries with id 0 come after all others, and treats every other
 * pair as equal.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.entity.ItemInfo;

import java.util.Comparator;

class ContactEntryComparator
  implements Comparator<Object>
{
  final InviteFriendsActivity activity;

  ContactEntryComparator(InviteFriendsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public int compare(Object item1, Object item2) {
    return compareEntries((ItemInfo)item1, (ItemInfo)item2);
  }

  /**
   * Example: ids (0, 5) return 1 and (5, 0) return -1, so zero ids move back; (0, 0) and (3, 7)
   * return 0, and a stable sort keeps their order.
   */
  public int compareEntries(ItemInfo item1, ItemInfo item2) {
    int i = 0;
    if (item1.getId() == 0) {
      if (item2.getId() != 0)
        i = 1;
    }
    else if (item2.getId() == 0) {
      i = -1;
    }
    return i;
  }
}
