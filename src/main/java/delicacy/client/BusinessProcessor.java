/*
 * Sends one fixed contract-report SQL statement to a formatter service through
 * DelicacyClient.callFormatter. It prints how many milliseconds the call took, then prints either
 * the unescaped result data or the returned message. The statement travels only as text: nothing
 * here binds its :name placeholders or reads rows. As a Runnable it can be handed to a thread or
 * executor, and any Exception is caught and printed instead of propagating.
 */
package delicacy.client;

public class BusinessProcessor implements Runnable {
    @Override
    public void run() {
        // The query below yields one row per contract that passes the outer filters. Subquery b
        // sums appoint_amount from attachment_manage_records, skipping any record that has a
        // sale_integral_changes row with status 2 and delete_flag 0 (d.num above zero). Subquery c
        // sums invoice_amount for invoices whose sign is neither 3 nor 4, and subquery d sums
        // borrow_money from capitals. Each gives an all-time total and a search_ total limited to
        // the half-open window start_date <= date < end_date, and each repeats the contract id,
        // name and code filters.
        try {
          // Contract amount is signing_money_sum minus not_contain_factoring_amount, with nulls
          // read as 0; a contract with no rows in a subquery gets 0 through COALESCE. Each percent
          // is 0 when either the contract amount or the summed figure is 0, which avoids dividing
          // by zero. Otherwise it is figure / amount * 100 rounded to 2 places, so 50000 appointed
          // on 200000 gives 25.00. left_appoint_amount is amount minus appointed and
          // should_borrow_money is appointed minus borrowed, so either can go negative.
          String sql = "SELECT a.contract_id,\r\n" + 
          		"       a.contract_code,\r\n" + 
          		"       a.contract_name,\r\n" + 
          		"       a.host_product_line,\r\n" + 
          		"       a.design_team,\r\n" + 
          		"       COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0) AS contract_amount_no_factoring,\r\n" + 
          		"       a.contract_signing_status,\r\n" + 
          		"       a.contract_date,\r\n" + 
          		"       a.contract_type,\r\n" + 
          		"       a.contract_follower,\r\n" + 
          		"       a.customer_id,\r\n" + 
          		"       a.customer_name,\r\n" + 
          		"       COALESCE(b.all_appoint_amount, 0)                                              AS all_appoint_amount,\r\n" + 
          		"       CASE\r\n" + 
          		"           WHEN (COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0) = 0) OR\r\n" + 
          		"                COALESCE(b.all_appoint_amount, 0) = 0 THEN 0\r\n" + 
          		"           ELSE round(COALESCE(b.all_appoint_amount, 0) /\r\n" + 
          		"                      (COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0)) * 100,\r\n" + 
          		"                      2) END                                                          AS appoint_amount_percent,\r\n" + 
          		"       COALESCE(b.search_appoint_amount, 0)                                           AS search_appoint_amount,\r\n" + 
          		"       COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0) -\r\n" + 
          		"       COALESCE(b.all_appoint_amount, 0)                                              AS left_appoint_amount,\r\n" + 
          		"       COALESCE(c.all_invoice_amount, 0)                                              AS all_invoice_amount,\r\n" + 
          		"       CASE\r\n" + 
          		"           WHEN (COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0) = 0) OR\r\n" + 
          		"                COALESCE(c.all_invoice_amount, 0) = 0 THEN 0\r\n" + 
          		"           ELSE round(COALESCE(c.all_invoice_amount, 0) /\r\n" + 
          		"                      (COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0)) * 100,\r\n" + 
          		"                      2) END                                                          AS invoice_amount_percent,\r\n" + 
          		"       COALESCE(c.search_invoice_amount, 0)                                           AS search_invoice_amount,\r\n" + 
          		"       COALESCE(d.all_borrow_money, 0)                                                AS all_borrow_money,\r\n" + 
          		"       CASE\r\n" + 
          		"           WHEN (COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0) = 0) OR\r\n" + 
          		"                COALESCE(d.all_borrow_money, 0) = 0 THEN 0\r\n" + 
          		"           ELSE round(COALESCE(d.all_borrow_money, 0) /\r\n" + 
          		"                      (COALESCE(a.signing_money_sum, 0) - COALESCE(a.not_contain_factoring_amount, 0)) * 100,\r\n" + 
          		"                      2) END                                                          AS borrow_money_percent,\r\n" + 
          		"       COALESCE(d.search_borrow_money, 0)                                             AS search_borrow_money,\r\n" + 
          		"       COALESCE(b.all_appoint_amount, 0) - COALESCE(d.all_borrow_money, 0)            AS should_borrow_money\r\n" + 
          		"FROM contracts a\r\n" + 
          		"         LEFT JOIN (SELECT am.contract_id,\r\n" + 
          		"                           sum(CASE WHEN COALESCE(d.num, 0) = 0 THEN ar.appoint_amount ELSE 0 END) AS all_appoint_amount,\r\n" + 
          		"                           sum(CASE\r\n" + 
          		"                                   WHEN COALESCE(d.num, 0) = 0 AND ar.record_date >= :start_date AND\r\n" + 
          		"                                        ar.record_date < :end_date THEN ar.appoint_amount\r\n" + 
          		"                                   ELSE 0 END)                                                     AS search_appoint_amount\r\n" + 
          		"                    FROM attachment_manage_records ar\r\n" + 
          		"                             LEFT JOIN attachment_manages am ON ar.attachment_manage_id = am.attachment_manage_id\r\n" + 
          		"                             LEFT JOIN contracts c ON am.contract_id = c.contract_id\r\n" + 
          		"                             LEFT JOIN (SELECT attachment_manage_record_id, count(1) AS num\r\n" + 
          		"                                        FROM sale_integral_changes\r\n" + 
          		"                                        WHERE status = 2\r\n" + 
          		"                                          AND delete_flag = 0\r\n" + 
          		"                                        GROUP BY attachment_manage_record_id) AS d\r\n" + 
          		"                                       ON ar.attachment_manage_record_id = d.attachment_manage_record_id\r\n" + 
          		"                    WHERE am.contract_id = :contract_id\r\n" + 
          		"                      AND c.contract_name LIKE :contract_name\r\n" + 
          		"                      AND c.contract_code LIKE :contract_code\r\n" + 
          		"                    GROUP BY am.contract_id) AS b ON a.contract_id = b.contract_id\r\n" + 
          		"         LEFT JOIN (SELECT i.contract_id,\r\n" + 
          		"                           sum(i.invoice_amount) AS all_invoice_amount,\r\n" + 
          		"                           sum(CASE\r\n" + 
          		"                                   WHEN i.invoice_date >= :start_date AND i.invoice_date < :end_date\r\n" + 
          		"                                       THEN i.invoice_amount\r\n" + 
          		"                                   ELSE 0 END)   AS search_invoice_amount\r\n" + 
          		"                    FROM invoices i\r\n" + 
          		"                             LEFT JOIN contracts c ON i.contract_id = c.contract_id\r\n" + 
          		"                    WHERE sign != 4\r\n" + 
          		"                      AND sign != 3\r\n" + 
          		"                      AND i.contract_id = :contract_id\r\n" + 
          		"                      AND c.contract_name LIKE :contract_name\r\n" + 
          		"                      AND c.contract_code LIKE :contract_code\r\n" + 
          		"                    GROUP BY i.contract_id) AS c ON a.contract_id = c.contract_id\r\n" + 
          		"         LEFT JOIN (SELECT cp.contract_id,\r\n" + 
          		"                           sum(cp.borrow_money) AS all_borrow_money,\r\n" + 
          		"                           sum(CASE\r\n" + 
          		"                                   WHEN cp.happen_date >= :start_date AND cp.happen_date < :end_date\r\n" + 
          		"                                       THEN cp.borrow_money\r\n" + 
          		"                                   ELSE 0 END)  AS search_borrow_money\r\n" + 
          		"                    FROM capitals cp\r\n" + 
          		"                             LEFT JOIN contracts c ON cp.contract_id = c.contract_id\r\n" + 
          		"                    WHERE cp.contract_id = :contract_id\r\n" + 
          		"                      AND c.contract_name LIKE :contract_name\r\n" + 
          		"                      AND c.contract_code LIKE :contract_code\r\n" + 
          		"                    GROUP BY cp.contract_id) AS d ON a.contract_id = d.contract_id\r\n" + 
          		"WHERE a.contract_id = :contract_id\r\n" + 
          		"  AND a.contract_code LIKE :contract_code\r\n" + 
          		"  AND a.contract_name LIKE :contract_name\r\n" + 
          		"  AND a.host_product_line = :host_product_line\r\n" + 
          		"  AND a.design_team = :design_team\r\n" + 
          		"  AND a.contract_signing_status = :contract_signing_status\r\n" + 
          		"  AND a.contract_follower = :contract_follower\r\n" + 
          		"  AND a.customer_name LIKE :customer_name\r\n" + 
          		"  AND a.customer_id = :customer_id";
          
          // Wall-clock timing covers only the remote call; building the SQL string happens before
          // it.
          long time1 = System.currentTimeMillis();
            // Host and port come from the formatter.host and formatter.port system properties,
            // falling back to formatter.example and 7137. Integer.getInteger also falls back when
            // the port property is not a valid integer.
            BaseCollection<SQLFormatterResult> result = DelicacyClient.callFormatter(System.getProperty("formatter.host", "formatter.example"), Integer.getInteger("formatter.port", 7137), sql);
            long time2 = System.currentTimeMillis();
            // The elapsed milliseconds are printed before the result, whatever the status.
            System.out.println(time2-time1);
            // Status 0 counts as success; any other value prints the returned message instead of
            // the data.
            if(result.getStatus()==0){
                // The data is printed via toString, so a null payload on success throws
                // NullPointerException, which the catch below handles.
                System.out.println(JsonParser.unescapeString( result.getUserData().toString()));
            }else{
                System.out.println( result.getMessage());
            }
            
            
        } catch (Exception ee) {
            // A null result or a failed call only prints a stack trace, and run then returns
            // normally.
            ee.printStackTrace();
        }
    }
    
    
}
