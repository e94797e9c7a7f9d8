/*
 * Lazily creates one Amp3Api through RequestManager; synchronization keeps concurrent first calls
 * from creating two.
 */
package unnamed;

import com.belnevia.wisedu.plus.api.Amp3Api;

/**
 * 办公（amp3）服务接口实例
 */
public class ApiFactory {

    private static Amp3Api sAmp3Api;

    public static synchronized Amp3Api getAmp3Api() {
        if (sAmp3Api == null) {
            sAmp3Api = RequestManager.getInstance().create(Amp3Api.class);
        }
        return sAmp3Api;
    }
}
