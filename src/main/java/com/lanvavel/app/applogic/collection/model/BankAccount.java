/*
 * Plain mutable holder for one bank account: a server-side id, the account number kept as text and
 * the bank's numeric id, set through either constructor or the setters and read back unchanged.
 */
package com.lanvavel.app.applogic.collection.model;

public class BankAccount {
    private Long idServer;
    private String accountNumber;
    private Integer idBank;

    public BankAccount(){

    }

    /**
     * Stores each argument as given; all fields are boxed types, so nulls are accepted.
     */
    public BankAccount(Long idServer, String accountNumber, Integer idBank) {
        this.idServer = idServer;
        this.accountNumber = accountNumber;
        this.idBank = idBank;
    }

    public Long getIdServer() {
        return idServer;
    }

    public void setIdServer(Long idServer) {
        this.idServer = idServer;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public Integer getIdBank() {
        return idBank;
    }

    public void setIdBank(Integer idBank) {
        this.idBank = idBank;
    }
}
