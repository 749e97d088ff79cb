package app.constants;

/**
 * Shared extra names for intents. Sender and receiver must use the same constant, and renaming a
 * value breaks screens that still read the old name.
 */
public interface IntentKeys {

    public String idKey = "id"; //id键值
    public String id2Key = "id2"; //额外id键值
    public String titleKey = "title"; //标题键值
    public String paramsKey = "params"; //参数键值
    public String beanKey = "bean"; //实体类键值
    public String listKey = "list"; //集合类键值
    public String positionKey = "position"; //位置键值
    public String jsonKey = "json"; //json键值
    public String typeKey = "type"; //类型键值
    public String statusKey = "status"; //状态键值
    public String totalMoneyKey = "total_money"; //总金额键值
    public String audioControllerKey = "audio_controller"; //音频控制器键值
}
