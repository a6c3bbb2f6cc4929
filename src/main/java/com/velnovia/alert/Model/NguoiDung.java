/*
 * Holds a user's contact fields as plain strings. Every field starts as "", so a getter returns
 * null only if a setter was given null.
 */
package com.velnovia.alert.Model;

public class NguoiDung {

    String hoten = "";
    String sodienthoai = "";
    String email = "";
    String nhanthongbao = "";

    public String getHoten() {
        return hoten;
    }

    public void setHoten(String hoten) {
        this.hoten = hoten;
    }

    public String getSodienthoai() {
        return sodienthoai;
    }

    public void setSodienthoai(String sodienthoai) {
        this.sodienthoai = sodienthoai;
    }


    public String getNhanthongbao() {
        return nhanthongbao;
    }

    public void setNhanthongbao(String nhanthongbao) {
        this.nhanthongbao = nhanthongbao;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
