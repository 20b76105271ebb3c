// Stand-in for the school's server: a refused call, answered with its code and message.
package stubserver;

public class Fail extends Exception {
    public static final int FAIL = 1, TOKEN = 2, PRE_REGISTER = 3;
    public final int code;

    public Fail(String msg) {
        this(FAIL, msg);
    }

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
