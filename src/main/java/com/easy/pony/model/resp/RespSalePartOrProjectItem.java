/*
 * Holds one ranked entry of parts or projects sold: its name, count, amount and rank.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespSalePartOrProjectItem implements Serializable {
    /**
     * All four fields, money included, are Strings. They must be parsed before any arithmetic or
     * numeric sorting, because as text "10" sorts before "9".
     */
    private String money;
    private String name;
    private String number;
    private String ranking;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
