package net.synevan.greendao;

/**
 * Entity holding one transaction record of the band's transit card.
 */
public class TransactionRecords {

    private Long id;
    private String time;
    private String money;

    public TransactionRecords() {
    }

    public TransactionRecords(Long id, String time, String money) {
        this.id = id;
        this.time = time;
        this.money = money;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
