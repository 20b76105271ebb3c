// Stand-in for the school's server (not served anywhere): one API call of the stand-in server.
package stubserver;

public interface Api {
    /** Returns the answer's data payload (null: no data). */
    Object handle(Req r) throws Fail;
}
