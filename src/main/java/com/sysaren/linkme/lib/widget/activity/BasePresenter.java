package com.sysaren.linkme.lib.widget.activity;

/**
 * Presenter 基类：持有 Model（initModel 创建）和挂上的 View；getAssistView 操作所挂界面的加载框
 */
public abstract class BasePresenter<V extends IView, M extends IModel> implements IPresenter<V> {

    protected final String type;
    private final M model;
    private V view;
    private final AssistView assistView = new AssistView();

    public BasePresenter(String type) {
        this.type = type;
        this.model = initModel();
    }

    public abstract M initModel();

    public M getModel() {
        return model;
    }

    /**
     * @return 挂上的 View，未挂或已摘下时为 null
     */
    public V getView() {
        return view;
    }

    public AssistView getAssistView() {
        return assistView;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * 所挂界面（BasicActivity）的加载框；没挂界面时不做事
     */
    public class AssistView {

        public void showLoadingBar() {
            if (view instanceof BasicActivity) {
                ((BasicActivity) view).displayLoadingBar(null);
            }
        }

        public void dismissLoadingBar() {
            if (view instanceof BasicActivity) {
                ((BasicActivity) view).hideLoadingBar();
            }
        }
    }
}
