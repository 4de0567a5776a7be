/*
 * Process-wide static counters, money totals and net totals for transactions, visits and drafts,
 * shared by any code that reads or writes them, with no synchronization.
 */
package com.lanvavel.app.toplevel_ui;

public class DashboardValues {

    public static  int numInvoices;
    public static   int numEstimates;
    public static  int numOrders ;
    public static  int numPayments ;
    public static  int numVisits ;
    public static  int numDrafts ;

    public static  double totalInvoices ;
    public static  double totalEstimates ;
    public static  double totalOrders ;
    public static  double totalPayments ;


    public static double netInvoices, netOrders, netEstimates;
}
