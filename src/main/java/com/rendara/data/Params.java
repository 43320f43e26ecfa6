/*
 * Mutable bag of request fields filled by setters. Gson's version setting drops every field whose
 * @Since value exceeds it, e.g. at 1.4 card_sn and card_pwd are written but get and app_id are
 * not. Fields with no @Since are written at any version.
 */
package com.rendara.data;

import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.List;

/**
 * The "params" part of an API request. LinkManager.regJson writes it with a Gson version per
 * method, so each field carries the version from which it is sent.
 */
public final class Params {
    private String device_id;
    private String sn;
    /**
     * Primitive, so it always has a value and is written as 0 when never set.
     */
    private int version;
    private String hardware;
    private String password;
    private String rpassword;
    @Since(1.2)
    private String client_id;
    @Since(1.3)
    private String token;
    @Since(1.4)
    private String card_sn;
    @Since(1.4)
    private String card_pwd;
    @Since(1.5)
    private String get;
    @Since(1.5)
    private String order;
    /**
     * Boxed so an unset value stays null, and Gson leaves null fields out unless told to write
     * nulls; the int setters box the given value.
     */
    @Since(1.5)
    private Integer category;
    @Since(1.5)
    private Integer number;
    @Since(1.5)
    private Integer page;
    @Since(1.5)
    private String id;
    @Since(1.5)
    private String title;
    @Since(1.5)
    private String letter;
    @Since(1.5)
    private String area;
    @Since(1.5)
    private String language;
    @Since(1.5)
    private String year;
    @Since(1.5)
    private List<OrderbyItem> orderby;
    @Since(1.6)
    private String app_id;

    public void setDevice_id(String device_id) { this.device_id = device_id; }
    public void setSn(String sn) { this.sn = sn; }
    public void setVersion(int version) { this.version = version; }
    public void setHardware(String hardware) { this.hardware = hardware; }
    public void setPassword(String password) { this.password = password; }
    public void setRpassword(String rpassword) { this.rpassword = rpassword; }
    public void setClient_id(String client_id) { this.client_id = client_id; }
    public void setToken(String token) { this.token = token; }
    public void setCard_sn(String card_sn) { this.card_sn = card_sn; }
    public void setCard_pwd(String card_pwd) { this.card_pwd = card_pwd; }
    public void setGet(String get) { this.get = get; }
    public void setOrder(String order) { this.order = order; }
    public void setCategory(int category) { this.category = category; }
    public void setNumber(int number) { this.number = number; }
    public void setPage(int page) { this.page = page; }
    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setLetter(String letter) { this.letter = letter; }
    public void setArea(String area) { this.area = area; }
    public void setLanguage(String language) { this.language = language; }
    public void setYear(String year) { this.year = year; }
    public void setApp_id(String app_id) { this.app_id = app_id; }

    /**
     * The list is created on the first add, so orderby stays null and is left out when no sort key
     * is given; keys keep insertion order, duplicates included.
     */
    public void addOrderBy(OrderbyItem item) {
        if (orderby == null) {
            orderby = new ArrayList<>();
        }
        orderby.add(item);
    }
}
