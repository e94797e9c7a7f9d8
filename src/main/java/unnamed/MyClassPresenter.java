/*
 * Fetches the members of one class by classId through mBaseUserApi. It hands the list to the
 * view's showClassUserList only while a view is still set. Errors get only ApiHolder's default
 * callback handling.
 */
package unnamed;

import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.ui.myclass.MyClassContract;

import java.util.List;

public class MyClassPresenter extends ApiHolder<MyClassContract.View> implements MyClassContract.Presenter {

    public MyClassPresenter(MyClassContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void getClassUserList(String classId) {
        makeRequest(mBaseUserApi.getClassUserList(classId), new AmpResponseCallback<List<UserComplete>>() {
            @Override
            public void onNextDo(List<UserComplete> userCompleteList) {
                if (mBaseView != null) {
                    mBaseView.showClassUserList(userCompleteList);
                }
            }
        });
    }
}
