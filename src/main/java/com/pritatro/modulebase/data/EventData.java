/*
 * One game event (register, login, role steps or purchase) as handed to CommonSdkApi.reportEvent;
 * ApiClient turns its fields into a BI report and ConversionAdManager into a media event.
 */
package com.pritatro.modulebase.data;

/**
 * The type is fixed when the object is made. Every other field is filled by setters, and unset
 * fields stay null (text and purchaseState) or 0 (level, goodsNum, price).
 */
public class EventData {

    /**
     * The type decides which fields a consumer reads. ConversionAdManager sends only PURCHASE and
     * LEVEL_UP, and it drops events of any other type without sending them.
     */
    public enum DataType {
        LOGIN, REGISTER, CREATE_ROLE, LEVEL_UP, ENTERGAME, PURCHASE
    }

    /** Sent as pay_status. */
    public enum PurchaseState {
        /**
         * The only state, carrying the number 1.
         */
        PAY_SUCCESS(1);

        private final int state;

        PurchaseState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * final and set only in the constructor, so an event never changes type.
     */
    private final DataType dataType;
    private String loginType;
    private String registerType;
    private String account;
    private String userId;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * An unset level stays 0. A LEVEL_UP event without setLevel reports af_level 0.
     */
    private int level;
    /**
     * Role power and VIP level are kept as text, not numbers.
     */
    private String rolePower;
    private String vipLevel;
    private String orderId;
    private String goodsName;
    private String goodsId;
    /**
     * An unset count stays 0 and goes to AppsFlyer as af_quantity 0.
     */
    private int goodsNum;
    private String paymentChannel;
    private String currency;
    /**
     * An int in the smallest unit. ConversionAdManager divides it by 100.0, so 99 becomes
     * af_revenue 0.99.
     */
    private int price;
    /**
     * Stays null unless setPurchaseState is called.
     */
    private PurchaseState purchaseState;

    public EventData(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    /** Not reported, so not kept (likewise setLoginSuccess and setGoodsType). */
    public void setGaid(String gaid) {
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Like setGaid, this method keeps nothing.
     */
    public void setLoginSuccess(boolean loginSuccess) {
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Accepts the goods type and keeps nothing.
     */
    public void setGoodsType(String goodsType) {
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** In the currency's smallest unit (64800 CNY = 648.00 yuan). */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(PurchaseState purchaseState) {
        this.purchaseState = purchaseState;
    }

    /** Nothing sets it, so every report carries an empty ext_data. */
    public String getExtraData() {
        // Returns the empty string rather than null, so callers need no null check.
        return "";
    }
}
