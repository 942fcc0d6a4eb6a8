/*
 * Holds one set of keypad passwords: eight password strings, named for spans from one day to seven
 * days plus ten minutes, each paired with an int sequence value, and an int id. It is a plain
 * bean: the no-argument constructor leaves every field at its default, and the full constructor
 * copies each argument into the field of the same name. Getters and setters only read and write
 * single fields, so nothing checks that a password and its sequence value are set together or
 * agree with each other.
 */
package com.welvoria.model;

/**
 * 键盘密码
 *
 */

public class KeyboardPwd {
    /**
     * Defaults to 0 when the no-argument constructor is used.
     */
    private int id;
    /**
     * Each *_pwd string is paired with the *_seq int that follows it; both are independent fields,
     * so updating one leaves the other unchanged.
     */
    private String one_day_pwd;
    private int one_day_seq;
    private String two_days_pwd;
    private int two_days_seq;
    private String three_days_pwd;
    private int three_days_seq;
    private String four_days_pwd;
    private int four_days_seq;
    private String five_days_pwd;
    private int five_days_seq;
    private String six_days_pwd;
    private int six_days_seq;
    private String seven_days_pwd;
    private int seven_days_seq;
    private String ten_minutes_pwd;
    private int ten_minutes_seq;

    /**
     * Leaves all eight password strings null and every int at 0; callers must fill them through
     * the setters.
     */
    public KeyboardPwd() {
    }

    /**
     * Takes id first, then each password immediately followed by its sequence value, from one day
     * through seven days and then ten minutes. Adjacent strings share a type, as do adjacent ints,
     * so swapping two of them still compiles and stores values in the wrong fields.
     */
    public KeyboardPwd(int id, String one_day_pwd, int one_day_seq, String two_days_pwd, int two_days_seq, String three_days_pwd, int three_days_seq, String four_days_pwd, int four_days_seq, String five_days_pwd, int five_days_seq, String six_days_pwd, int six_days_seq, String seven_days_pwd, int seven_days_seq, String ten_minutes_pwd, int ten_minutes_seq) {
        this.id = id;
        this.one_day_pwd = one_day_pwd;
        this.one_day_seq = one_day_seq;
        this.two_days_pwd = two_days_pwd;
        this.two_days_seq = two_days_seq;
        this.three_days_pwd = three_days_pwd;
        this.three_days_seq = three_days_seq;
        this.four_days_pwd = four_days_pwd;
        this.four_days_seq = four_days_seq;
        this.five_days_pwd = five_days_pwd;
        this.five_days_seq = five_days_seq;
        this.six_days_pwd = six_days_pwd;
        this.six_days_seq = six_days_seq;
        this.seven_days_pwd = seven_days_pwd;
        this.seven_days_seq = seven_days_seq;
        this.ten_minutes_pwd = ten_minutes_pwd;
        this.ten_minutes_seq = ten_minutes_seq;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOne_day_pwd() {
        return one_day_pwd;
    }

    public void setOne_day_pwd(String one_day_pwd) {
        this.one_day_pwd = one_day_pwd;
    }

    public int getOne_day_seq() {
        return one_day_seq;
    }

    public void setOne_day_seq(int one_day_seq) {
        this.one_day_seq = one_day_seq;
    }

    public String getTwo_days_pwd() {
        return two_days_pwd;
    }

    public void setTwo_days_pwd(String two_days_pwd) {
        this.two_days_pwd = two_days_pwd;
    }

    public int getTwo_days_seq() {
        return two_days_seq;
    }

    public void setTwo_days_seq(int two_days_seq) {
        this.two_days_seq = two_days_seq;
    }

    public String getThree_days_pwd() {
        return three_days_pwd;
    }

    public void setThree_days_pwd(String three_days_pwd) {
        this.three_days_pwd = three_days_pwd;
    }

    public int getThree_days_seq() {
        return three_days_seq;
    }

    public void setThree_days_seq(int three_days_seq) {
        this.three_days_seq = three_days_seq;
    }

    public String getFour_days_pwd() {
        return four_days_pwd;
    }

    public void setFour_days_pwd(String four_days_pwd) {
        this.four_days_pwd = four_days_pwd;
    }

    public int getFour_days_seq() {
        return four_days_seq;
    }

    public void setFour_days_seq(int four_days_seq) {
        this.four_days_seq = four_days_seq;
    }

    public String getFive_days_pwd() {
        return five_days_pwd;
    }

    public void setFive_days_pwd(String five_days_pwd) {
        this.five_days_pwd = five_days_pwd;
    }

    public int getFive_days_seq() {
        return five_days_seq;
    }

    public void setFive_days_seq(int five_days_seq) {
        this.five_days_seq = five_days_seq;
    }

    public String getSix_days_pwd() {
        return six_days_pwd;
    }

    public void setSix_days_pwd(String six_days_pwd) {
        this.six_days_pwd = six_days_pwd;
    }

    public int getSix_days_seq() {
        return six_days_seq;
    }

    public void setSix_days_seq(int six_days_seq) {
        this.six_days_seq = six_days_seq;
    }

    public String getSeven_days_pwd() {
        return seven_days_pwd;
    }

    public void setSeven_days_pwd(String seven_days_pwd) {
        this.seven_days_pwd = seven_days_pwd;
    }

    public int getSeven_days_seq() {
        return seven_days_seq;
    }

    public void setSeven_days_seq(int seven_days_seq) {
        this.seven_days_seq = seven_days_seq;
    }

    /**
     * The ten-minute pair comes after the seven-day pair in both the field order and the
     * constructor's argument order.
     */
    public String getTen_minutes_pwd() {
        return ten_minutes_pwd;
    }

    public void setTen_minutes_pwd(String ten_minutes_pwd) {
        this.ten_minutes_pwd = ten_minutes_pwd;
    }

    public int getTen_minutes_seq() {
        return ten_minutes_seq;
    }

    public void setTen_minutes_seq(int ten_minutes_seq) {
        this.ten_minutes_seq = ten_minutes_seq;
    }

}
