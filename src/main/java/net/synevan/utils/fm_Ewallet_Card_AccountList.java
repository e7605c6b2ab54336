/*
 * Holds one process-wide, mutable account list in a static field, starting empty.
 */
package net.synevan.utils;

import java.util.ArrayList;
import java.util.List;

import net.synevan.entity.AccountItem;

public class fm_Ewallet_Card_AccountList {
    // 帐户列表
    public static List<AccountItem> accountList = new ArrayList<AccountItem>();
}
