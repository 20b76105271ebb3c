// Stand-in for the Alipay (PayTask), WeChat Pay (IWXAPI/PayReq) and UnionPay (UPPayAssistEx) SDKs.
// No real payment is made: every channel answers "unpaid" unless test code replaces `channel`.
package billing;

public final class Billing {

    public static final String ALIPAY = "alipay";
    public static final String WXPAY = "wxpay";
    public static final String UNIONPAY = "unionpay";

    /** Answers one payment request: true = paid, false = not paid. */
    public interface Channel {
        boolean pay(String way, String order);
    }

    /** Always answers unpaid. Only tests replace it. */
    public static Channel channel = new Channel() {
        @Override
        public boolean pay(String way, String order) {
            return false;
        }
    };
}
