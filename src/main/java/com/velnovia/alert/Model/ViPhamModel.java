/*
 * Holds one violation record as it moves between the database and JSON. In the shown code,
 * DatabaseHandler.getData fills every field from a table row except diachi, which keeps its
 * default "". The getters and setters read and write the fields directly, with no checks or
 * copies.
 */
package com.velnovia.alert.Model;

import java.util.ArrayList;

public class ViPhamModel {

    /**
     * Unlike the string fields, this list starts as null until setAnh is called, so a new instance
     * returns null from getAnh.
     */
    ArrayList<String> anh;
    String ma = "";
    double lat = 0.0;
    double lng = 0.0;
    String ghichu = "";
    String mucdo = "";
    String nhom = "";
    String thoigiantao = "";
    String thoigiangui = "";
    String thoigianhoanthanh = "";
    /**
     * -1 marks a record whose read flag was never set. Seeded rows store 0 or 1, which setDadoc
     * replaces it with.
     */
    int dadoc = -1;
    String diachi = "";
    String donvi = "";
    int trangthai = 0;

    public ViPhamModel(){

    }

    public String getMa() {
        return ma;
    }

    public void setMa(String ma) {
        this.ma = ma;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }


    /**
     * Returns the stored list itself, so a caller's changes to it alter this model.
     */
    public ArrayList<String> getAnh() {
        return anh;
    }

    /**
     * Keeps the caller's list reference. getData passes a raw list filled from JSONArray.get, so
     * the elements are whatever objects that array held.
     */
    public void setAnh(ArrayList<String> anh) {
        this.anh = anh;
    }

    public String getMucdo() {
        return mucdo;
    }

    public void setMucdo(String mucdo) {
        this.mucdo = mucdo;
    }

    public String getGhichu() {
        return ghichu;
    }


    public void setGhichu(String ghichu) {
        this.ghichu = ghichu;
    }

    public String getNhom() {
        return nhom;
    }

    public void setNhom(String nhom) {
        this.nhom = nhom;
    }

    public String getThoigiantao() {
        return thoigiantao;
    }

    public void setThoigiantao(String thoigiantao) {
        this.thoigiantao = thoigiantao;
    }

    public String getThoigiangui() {
        return thoigiangui;
    }

    public void setThoigiangui(String thoigiangui) {
        this.thoigiangui = thoigiangui;
    }

    public int getTrangthai() {
        return trangthai;
    }

    public void setTrangthai(int trangthai) {
        this.trangthai = trangthai;
    }

    public void setDonvi(String donvi) {

        this.donvi = donvi;
    }

    public String getDonvi() {
        return donvi;
    }

    public void setDiachi(String diachi) {
        this.diachi = diachi;
    }

    public String getDiachi() {
        return diachi;
    }

    public String getThoigianhoanthanh() {
        return thoigianhoanthanh;
    }

    public int getDadoc() {
        return dadoc;
    }

    public void setThoigianhoanthanh(String thoigianhoanthanh) {
        this.thoigianhoanthanh = thoigianhoanthanh;
    }

    public void setDadoc(int dadoc) {
        this.dadoc = dadoc;
    }
}
