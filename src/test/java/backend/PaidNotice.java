package backend;

/**
 * Test code only: the pay provider's notice that a meet was paid, which the stand-in backend takes
 * from nowhere else (the WeChat Pay and Alipay stand-ins always answer unpaid).
 */
public final class PaidNotice {

    private PaidNotice() {
    }

    public static boolean markPaid(String meetId) {
        return MentorBackend.markPaid(meetId);
    }
}
