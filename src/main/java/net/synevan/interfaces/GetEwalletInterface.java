/*
 * Declares the operations on a card: switch calls that take a Boolean flag, and read calls that
 * return the raw reply bytes as a list.
 */
package net.synevan.interfaces;

import java.util.ArrayList;

public interface GetEwalletInterface {
    //设置非接触卡接口
    void ATR(Boolean ison);
    ArrayList<Byte> SelectionApplication();
    void PIN(Boolean ison);
    ArrayList<Byte> GetTransactionRecord(int number);
    ArrayList<Byte> GetCardNumber();
    ArrayList<Byte> Getbalance();
    void SEON(Boolean ison);
    ArrayList<Byte> CheckPIN();
    void SEOFF(Boolean ison);
}
