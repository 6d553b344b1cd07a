/*
 * Holds one public string constant, CATEGORY_ALARM, whose value is "alarm".
 */
package bhav.fake.fakecallfrombentan;

public class NotificationCompatApi21 {

    public static final String CATEGORY_ALARM = "alarm";

}
