package com.velnovia.alert.Util;

/**
 * Database name and version, and the column names of the handled-violation table. The column
 * names are also the keys of a report's JSON.
 */
public class MyConst {
    public static final String DATABASE_NAME = "velnovia_alert.db";
    public static final int VERSION = 1;
    public static final String tbViPhamDaXuLi = "tbViPhamDaXuLi";

    /**
     * These serve both as column names and as JSON keys. Renaming one parts the stored files and
     * the pages from the table.
     */
    public static final String MA = "ma";
    public static final String THOI_GIAN_GUI = "thoigiangui";
    public static final String ANH = "anh";
    public static final String MUC_DO = "mucdo";
    public static final String TRANG_THAI = "trangthai";
    public static final String LNG = "lng";
    public static final String NHOM = "nhom";
    public static final String DIA_CHI = "diachi";
    public static final String THOI_GIAN_TAO = "thoigiantao";
    public static final String DON_VI = "donvi";
    public static final String THOI_GIAN_HOAN_THANH = "thoigianhoanthanh";
    public static final String GHI_CHU = "ghichu";
    public static final String DA_DOC = "dadoc";
    public static final String LAT = "lat";
}
