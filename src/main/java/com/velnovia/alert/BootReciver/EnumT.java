/*
 * Integer trangthai codes that BootReceiver compares; HoanThanh and Huy stop polling.
 */
package com.velnovia.alert.BootReciver;

public class EnumT {
    public static int DaGui=0;
    public static int DaTiepNhan=1;
    public  static int DaPhanCong=2;
    public  static int DangXuLy=3;
    public  static int Huy=4;
    public  static int HoanThanh=100;
}
