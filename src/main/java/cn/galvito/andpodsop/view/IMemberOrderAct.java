package cn.galvito.andpodsop.view;

/**
 * The order history screen (PMemberOrderAct).
 */
public interface IMemberOrderAct {

    interface IVMemberOrder extends ILoadingView {
        void checkAliPayOrder();
    }
}
