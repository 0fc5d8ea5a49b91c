package com.dorravex.OAConnect.Data.constants;

import com.dorravex.OAConnect.Util.LoginPrefs;

/**
 * 服务器地址配置类
 */
public class ServerConfig {

    /**
     * 七牛域名
     */
    public static final String qiniuBaseUrl = at("https://cdn-a.example/");
    /**
     * 七牛域名
     */
    public static final String qiniuBackupUrl = at("https://cdn-b.example/");

    /**
     * 超时 大
     */
    public static final int timeoutLarge = 160 * 1000;
    /**
     * 超时小
     */
    public static final int timeoutSmall = 5 * 1000;
    /**
     * 超时时间 中等
     */
    public static final int timeoutMedium = 60 * 1000;
    /**
     * 超时 - B 小
     */
    public static final int timeoutSmallB = 5 * 1000;
    /**
     * 超时b 中等
     */
    public static final int timeoutMediumB = 20 * 1000;
    /**
     * 超时C  中等
     */
    public static final int timeoutMediumC = 60 * 1000;

    /**
     * 超时时间 中等
     */
    public static final int timeoutMediumD = 20 * 1000;

    /**
     * get判断是否绑定用户
     */
    public static final String apiCodeAA = "007006";
    /**
     * 获取APP所有团队接口
     */
    public static final String apiCodeAB = "002009";
    /**
     * 获取联系人中好友信息
     */
    public static final String apiCodeAC = "002023";
    /**
     * post上传文件
     */
    public static final String apiCodeAD = "020010";
    /**
     * get获取邮箱验证码
     */
    public static final String apiCodeAE = "001012";
    /**
     * 进入个人信息中,查询用户信息
     */
    public static final String apiCodeAF = "002017";
    /**
     * post绑定邮箱
     */
    public static final String apiCodeAG = "001013";
    /**
     * get获取用户状态
     */
    public static final String apiCodeAH = "002008";
    /**
     * 获取CODE
     */
    public static final String apiCodeAI = "007002";
    /**
     * get手机号码是否被占用
     */
    public static final String apiCodeAJ = "007009";
    /**
     * 获取 app 列表
     */
    public static final String apiCodeAK = "002016";
    /**
     * post修改密码
     */
    public static final String apiCodeAL = "010001";
    /**
     * get获取全部的个人标签
     */
    public static final String apiCodeAM = "002007";
    /**
     * get 升级信息
     */
    public static final String apiCodeAN = "008001";
    /**
     * get判断绑定手机号（已被占用的返回true）
     */
    public static final String apiCodeAO = "007008";
    /**
     * post修改密码发送短信
     */
    public static final String apiCodeAP = "009002";
    /**
     * post修改密码验证短信
     */
    public static final String apiCodeAQ = "009003";
    /**
     * post获取更改密码的验证码
     */
    public static final String apiCodeAR = "009001";
    /**
     * get绑定邮箱获取验证码
     */
    public static final String apiCodeAS = "001009";
    /**
     * get找回密码判断验证码是否正确
     */
    public static final String apiCodeAT = "001005";
    /**
     * get获取绑定邮箱验证码
     */
    public static final String apiCodeAU = "001014";
    /**
     * post推送信息的更新推送状态
     */
    public static final String apiCodeAV = "004001";
    /**
     * get获取极光id
     */
    public static final String apiCodeAW = "011001";
    /**
     * post更新极光id
     */
    public static final String apiCodeAX = "011002";
    /**
     * get检测账号
     */
    public static final String apiCodeAY = "003007";
    /**
     * get检测网络版权限
     */
    public static final String apiCodeAZ = "003008";
    /**
     * 保存密码
     */
    public static final String apiCodeAa = "001001";
    /**
     * post register
     */
    public static final String apiCodeAb = "001002";
    /**
     * post找回密码
     */
    public static final String apiCodeAc = "001003";
    /**
     * get发送手机语音验证码
     */
    public static final String apiCodeAd = "001015";
    /**
     * post解绑手机号
     */
    public static final String apiCodeAe = "001017";
    /**
     * get校验codeSid
     */
    public static final String apiCodeAf = "001018";
    /**
     * get找回密码发送手机验证码
     */
    public static final String apiCodeAg = "001020";
    /**
     * get获取圈子成员列表
     */
    public static final String apiCodeAh = "003002";
    /**
     * get获取省
     */
    public static final String apiCodeAi = "003003";
    /**
     * post模糊查询
     */
    public static final String apiCodeAj = "006004";
    /**
     * post token获取用户信息
     */
    public static final String apiCodeAk = "007003";
    /**
     * get获取用户信息
     */
    public static final String apiCodeAl = "007010";
    /**
     * post获取登陆信息
     */
    public static final String apiCodeAm = "007004";
    /**
     * post根据lr获取圈子列表
     */
    public static final String apiCodeAn = "006001";
    /**
     * get获取推荐圈子
     */
    public static final String apiCodeAo = "006002";
    /**
     * get获取全网圈子
     */
    public static final String apiCodeAp = "006003";
    /**
     * post快速查询
     */
    public static final String apiCodeAq = "006005";
    /**
     * get获取圈子信息
     */
    public static final String apiCodeAr = "006007";
    /**
     * post保存个人标签
     */
    public static final String apiCodeAs = "001007";
    /**
     * post完成个人信息
     */
    public static final String apiCodeAt = "001008";
    /**
     * post获取个人标签
     */
    public static final String apiCodeAu = "001006";
    /**
     * post获取好友信息
     */
    public static final String apiCodeAv = "002010";
    /**
     * get获取个人名片
     */
    public static final String apiCodeAw = "002014";
    /**
     * get获取好友名片
     */
    public static final String apiCodeAx = "002012";
    /**
     * get获取二维码分享信息
     */
    public static final String apiCodeAy = "002013";
    /**
     * get获取好友状态
     */
    public static final String apiCodeAz = "002011";
    /**
     * 调试开关
     */
    public static final boolean debugEnabled = false;

    /**
     * post获取个人信息
     */
    public static final String apiCodeBA = "015006";
    /**
     * get账号的种子多用户信息
     */
    public static final String apiCodeBB = "016001";
    /**
     * get获取种子多用户中其他用户的信息
     */
    public static final String apiCodeBC = "017001";
    /**
     * get公众号名片
     */
    public static final String apiCodeBD = "016002";
    /**
     * get获取公众号相关信息
     */
    public static final String apiCodeBE = "016003";
    /**
     * 用户查询
     */
    public static final String apiCodeBF = "002025";
    /**
     * post 删除朋友圈评论
     */
    public static final String apiCodeBG = "020001";
    /**
     * post删除朋友圈
     */
    public static final String apiCodeBH = "020002";
    /**
     * 朋友圈点赞
     */
    public static final String apiCodeBI = "020003";
    /**
     * get获取公众号相关信息
     */
    public static final String apiCodeBJ = "024002";
    /**
     * post删除朋友圈点赞
     */
    public static final String apiCodeBK = "020004";
    /**
     * 获取文章二维码
     */
    public static final String apiCodeBL = "020008";
    /**
     * 发送公众号
     */
    public static final String apiCodeBM = "024006";
    /**
     * 上传公众号
     */
    public static final String apiCodeBN = "024005";
    /**
     * 公众号点赞
     */
    public static final String apiCodeBO = "024003";
    /**
     * 公众号点赞数
     */
    public static final String apiCodeBP = "024004";
    /**
     * 获取服务号名片
     */
    public static final String apiCodeBQ = "023001";
    /**
     * 同步账号数据
     */
    public static final String apiCodeBR = "021001";
    /**
     * 团队签名列表
     */
    public static final String apiCodeBS = "022001";
    /**
     * 同步账号数据
     */
    public static final String apiCodeBT = "021002";
    /**
     * 更新圈子
     */
    public static final String apiCodeBU = "020006";
    /**
     * 删除圈子
     */
    public static final String apiCodeBV = "020005";
    /**
     * 圈子评论
     */
    public static final String apiCodeBW = "020007";
    /**
     * 获取服务号点赞状态参数
     */
    public static final String apiCodeBX = "028001";
    /**
     * get获取服务器的圈子列表
     */
    public static final String apiCodeBY = "007011";
    /**
     * 获取动态信息
     */
    public static final String apiCodeBZ = "010002";
    /**
     * post拉取所有接收的朋友圈信息
     */
    public static final String apiCodeBa = "003006";

    /**
     * 谁看过参数
     */
    public static final String apiCodeBb = "002015";
    /**
     * get获取好友朋友圈
     */
    public static final String apiCodeBc = "002001";
    /**
     * get获取拉黑好友的列表
     */
    public static final String apiCodeBd = "002005";
    /**
     * 获取自己发布的朋友圈信息
     */
    public static final String apiCodeBe = "002006";
    /**
     * 冲值回调
     */
    public static final String apiCodeBf = "040001";
    /**
     * get获取钱包金额
     */
    public static final String apiCodeBg = "040002";
    /**
     * post "拨打电话"
     */
    public static final String apiCodeBh = "040004";
    /**
     * 获取话单明细
     */
    public static final String apiCodeBi = "040005";
    /**
     * 获取银行卡信息
     */
    public static final String apiCodeBj = "040006";
    /**
     * 获取操作记录
     */
    public static final String apiCodeBk = "040007";
    /**
     * 添加朋友圈风采
     */
    public static final String apiCodeBl = "002018";
    /**
     * 充值
     */
    public static final String apiCodeBm = "040003";
    /**
     * 查询朋友圈中的风采
     */
    public static final String apiCodeBn = "002002";
    /**
     * 拉取好友的朋友圈背景信息
     */
    public static final String apiCodeBo = "002004";
    /**
     * 新动态未读总数
     */
    public static final String apiCodeBp = "013001";
    /**
     * 个人模块获取标签下拉列表源数据（热门标签和最新创建标签，TOP28）
     */
    public static final String apiCodeBq = "014001";
    /**
     * 个人模块获取行业标签
     */
    public static final String apiCodeBr = "014002";
    /**
     * 获取当前签到排行榜版本
     */
    public static final String apiCodeBs = "002020";
    /**
     * 获取增量签到排行榜
     */
    public static final String apiCodeBt = "002022";
    /**
     * 获取全量签到排行榜
     */
    public static final String apiCodeBu = "002021";
    /**
     * "新动态"列表查询参数
     */
    public static final String apiCodeBv = "111111";
    /**
     * 获取手机号码
     */
    public static final String apiCodeBw = "015002";
    /**
     * 设置签到状态
     */
    public static final String apiCodeBx = "015003";
    /**
     * 获取签到状态
     */
    public static final String apiCodeBy = "015004";
    /**
     * 获取未读消息数
     */
    public static final String apiCodeBz = "015005";
    /**
     * get申请加入圈子
     */
    public static final String apiCodeCA = "080004";
    /**
     * get根据团队名称获取圈子列表
     */
    public static final String apiCodeCB = "080003";
    /**
     * get获取圈子成员列表
     */
    public static final String apiCodeCC = "080005";
    /**
     * get获取圈子
     */
    public static final String apiCodeCD = "101001";
    /**
     * get在圈子下审核
     */
    public static final String apiCodeCE = "003009";
    /**
     * get退出圈子
     */
    public static final String apiCodeCF = "003010";
    /**
     * get炒鱿鱼
     */
    public static final String apiCodeCG = "003011";
    /**
     * get获取圈子
     */
    public static final String apiCodeCH = "101002";
    /**
     * get获取公开圈子
     */
    public static final String apiCodeCI = "102001";
    /**
     * get根据圈子id获取圈子二维码
     */
    public static final String apiCodeCJ = "025008";
    /**
     * get根据圈子名称获取圈子二维码
     */
    public static final String apiCodeCK = "025008";
    /**
     * 获取全部的种子版本号
     */
    public static final String apiCodeCL = "027004";
    /**
     * 获取种子版本
     */
    public static final String apiCodeCM = "027001";
    /**
     * 获取种子
     */
    public static final String apiCodeCN = "027002";
    /**
     * 搜索种子
     */
    public static final String apiCodeCO = "027003";
    /**
     * get根据name，lr模糊搜索全网团队列表
     */
    public static final String apiCodeCP = "006006";
    /**
     * 群发
     */
    public static final String apiCodeCQ = "002024";
    /**
     * get获取同名关联
     */
    public static final String apiCodeCR = "110001";
    /**
     * get获取邮箱验证码
     */
    public static final String apiCodeCS = "001004";
    /**
     * 保存用户标签
     */
    public static final String apiCodeCT = "007014";
    /**
     * 获取标签库，如果参数是-1，需要获取所有的标签，否则获取用
     */
    public static final String apiCodeCU = "007015";
    /**
     * get判断账号同步的状态
     */
    public static final String apiCodeCV = "103003";
    /**
     * get获取账号同步的版本号
     */
    public static final String apiCodeCW = "103001";
    /**
     * get本地没有账号，获取服务器最新版本号
     */
    public static final String apiCodeCX = "103002";
    /**
     * 获取群同步的版本号
     */
    public static final String apiCodeCY = "103006";
    /**
     * 获取账号同步的数据
     */
    public static final String apiCodeCZ = "103005";
    /**
     * Shares "025008" with apiCodeCJ and apiCodeCK, so comparing a response code against that text
     * matches all three names, and they cannot be told apart.
     */
    public static final String apiCodeCa = "025008";
    /**
     * 通过团队获取公众号
     */
    public static final String apiCodeCb = "020009";
    /**
     * get获取未读数
     */
    public static final String apiCodeCc = "026001";
    /**
     * get获取标记已读
     */
    public static final String apiCodeCd = "026002";
    /**
     * get获取提醒状态
     */
    public static final String apiCodeCe = "026003";
    /**
     * 获取配置文件
     */
    public static final String apiCodeCf = "007012";
    /**
     * get获取同步数据
     */
    public static final String apiCodeCg = "030001";
    /**
     * get获取通知已读版本号
     */
    public static final String apiCodeCh = "030002";
    /**
     * get获取通知最新版本
     */
    public static final String apiCodeCi = "030003";
    /**
     * post获取通知已读
     */
    public static final String apiCodeCj = "030004";
    /**
     * get加载校验值
     */
    public static final String apiCodeCk = "030005";
    /**
     * get获取通知版本
     */
    public static final String apiCodeCl = "030006";
    /**
     * 获取头像
     */
    public static final String apiCodeCm = "007013";
    /**
     * get获取该用户的设置
     */
    public static final String apiCodeCn = "090001";
    /**
     * post更改该用户的设置
     */
    public static final String apiCodeCo = "090002";
    /**
     * get获取地区
     */
    public static final String apiCodeCp = "050001";
    /**
     * post获取地区团队
     */
    public static final String apiCodeCq = "050002";
    /**
     * get获取团队
     */
    public static final String apiCodeCr = "050003";
    /**
     * get获取地区信息
     */
    public static final String apiCodeCs = "050004";
    /**
     * post获取自己有权限的地区
     */
    public static final String apiCodeCt = "050005";
    /**
     * post提交有权限的地区
     */
    public static final String apiCodeCu = "050006";
    /**
     * post获取标签
     */
    public static final String apiCodeCv = "060001";
    /**
     * post标签领取
     */
    public static final String apiCodeCw = "060002";
    /**
     * get心跳包接口
     */
    public static final String apiCodeCx = "060003";
    /**
     * get签到运势
     */
    public static final String apiCodeCy = "080001";
    /**
     * get签到结果
     */
    public static final String apiCodeCz = "080002";
    /**
     * get获取个人基础信息
     */
    public static final String apiCodeDa = "103004";
    /**
     * 获取栏目标签
     */
    public static final String apiCodeDb = "103008";
    /**
     * 修改栏目标签
     */
    public static final String apiCodeDc = "103009";
    /**
     * 钱包的余额
     */
    public static final String apiCodeDd = "103010";
    /**
     * 钱包的收支
     */
    public static final String apiCodeDe = "103011";
    /**
     * 余额明细
     */
    public static final String apiCodeDf = "103012";
    /**
     * Four undocumented codes that continue the 103 series in order after apiCodeDf (103012),
     * running from 103013 to 103016.
     */
    public static final String apiCodeDg = "103013";
    public static final String apiCodeDh = "103014";
    public static final String apiCodeDi = "103015";
    public static final String apiCodeDj = "103016";

    /**
     * 公共网址
     */
    public static final String zntDomain = at(" http://znt.service.example/");

    /**
     * 登录环境变量
     */
    public static final String loginEnvironment = LoginPrefs.getString("login_environment", "");
    /**
     * 聊天服务器地址
     */
    public static final String chatBaseUrl = at("https://chat" + loginEnvironment + ".service.example");
    /**
     * im基础域名
     */
    public static final String imBaseUrl = "im" + loginEnvironment + ".service.example";

    /**
     * 上传接口地址
     */
    public static final String uploadUrl = at("http://upload" + loginEnvironment + ".service.example/phoneUploadV2");
    /**
     * 批量上传接口地址
     */

    public static final String batchUploadUrl = at("http://upload" + loginEnvironment + ".service.example/batchImageUpload");

    /**
     * 种子带头服务器地址
     */

    public static final String zntBaseUrl = at("http://zntwy" + loginEnvironment + ".service.example");
    /**
     * 登录域名
     */
    public static final String imDbnUrl = "im" + loginEnvironment + ".portal.example";
    /**
     * 积分商城
     */
    public static final String pointsMallUrl = at("https://jf" + loginEnvironment + ".service.example/mall/pointsMall");
    /**
     * 我的积分
     */
    public static final String myPointUrl = at("http://jf" + loginEnvironment + ".service.example/personalPoints/myPoint");
    /**
     * 推广
     */
    public static final String promotionUrl = at("http://media" + loginEnvironment + ".service.example/tuijian/index.php?hy=");
    /**
     * 签到
     */
    public static final String checkinUrl = at("https://chat" + loginEnvironment + ".service.example/zhinong/phone/user/checkinView.action");
    /**
     * 积分数据
     */
    public static final String zjsUrl = at("https://zjs" + loginEnvironment + ".service.example/znt/path");
    /**
     * 推广页面
     */
    public static final String promotionPageUrl = at("http://m" + loginEnvironment.replace(".", "") + ".portal.example/AM/Promotion/index.aspx");
    /**
     * 供应商货品录入
     */
    public static final String supplyGoodsUrl = at("https://sc" + loginEnvironment + ".service.example/mob/purchase/apply/supplyGoods.do");
    /**
     * 兽医
     */
    public static final String veterinaryUrl = at("http://120" + loginEnvironment + ".service.example/app/veterinary/toVeterinaryList.shtml");
    /**
     * 参考行情版区域
     */
    public static final String priceRankUrl = at("http://hqb" + loginEnvironment + ".service.example/app/priceRank/index.shtml");
    /**
     * 供应商钱包
     */
    public static final String walletUrl = at("https://jr" + loginEnvironment + ".service.example/app/wallet/index.shtml");
    /**
     * 添加店铺
     */
    public static final String addShopUrl = at("https://sc" + loginEnvironment + ".service.example/mob/shop/addshop");

    /**
     * 参考商品详情区域
     */
    public static final String goodsDetailUrl = at("https://sc" + loginEnvironment + ".service.example/mob/goods/detail/126407?fromShopId=1299128");
    /**
     * 其它-应用区域
     */
    public static final String appIndexUrl = at("https://bao" + loginEnvironment + ".service.example/app/index");

    /**
     * 其它区域
     */
    public static final String publicAccountUrl = at("https://jr" + loginEnvironment + ".service.example/publicaccount/index.action");

    /**
     * 其它-贷款区域
     */
    public static final String nxdHomeUrl = at("https://jr" + loginEnvironment + ".service.example/nfd/app/nxdHome.shtml");

    /**
     * 信用
     */
    public static final String creditUrl = at("https://fm" + loginEnvironment + ".service.example/app/credit/index.action");

    /**
     * 我的银行-区域
     */
    public static final String myBankUrl = at("https://mjr" + loginEnvironment + ".service.example/myBank.html");

    /**
     * 添加物流
     */

    public static final String addLogUrl = at("https://hl" + loginEnvironment + ".service.example/nos/order/addLog.do");

    /**
     * 身份认证，用户认证
     */
    public static final String authenticationUrl = at("https://chat" + loginEnvironment + ".service.example/a/authentication.x");
    /**
     * 更换手机号
     */
    public static final String changePhoneUrl = at("https://m" + loginEnvironment + ".service.example/user/changePhone");
    /**
     * 认证组织
     */
    public static final String orgAuthenticationUrl = at("https://m" + loginEnvironment + ".service.example/org/authentication/");


    /**
     * 容联组件需要的ip的端口号
     */
    public static String componentHost = "nxincomponent." + imBaseUrl;
    /**
     * 容联组件需要的名字
     */
    public static String componentName = "nxincomponent";
    /**
     * 获取种子服务应用
     */
    public static final String zntServicesUrl = chatBaseUrl + "/zntServices.action";

    /**
     * 种子论坛
     */
    public static final String forumUrl = chatBaseUrl + "/forum/getForumByRoomId.action";
    /**
     * 种子用户协议
     */
    public static final String agreementUrl = chatBaseUrl + "/agreement/getAppAgreement.action";

    /**
     * 种子建议
     */
    public static final String adviseUrl = chatBaseUrl + "/advise/adviseAction.action";

    /**
     * 种子使用指南
     */
    public static final String userHelpUrl = chatBaseUrl + "/userHelp/getUserHelpList.action";
    /**
     * 种子更新说明
     */
    public static final String phoneUpdateDescUrl = chatBaseUrl + "/team/phoneUpdateDesc.action";
    /**
     * 个人荣誉
     */
    public static final String honorUrl = chatBaseUrl + "/activity/honor.action";
    /**
     * 个人资料
     */
    public static final String personalUrl = zntBaseUrl + "/personal.html";
    /**
     * 房间认证
     */
    public static final String roomAuthUrl = chatBaseUrl + "/roomAuth/view.action?roomId=";

    /**
     * 未注册环境
     */
    public static final String registerLiteUrl = at("https://mqlw" + ServerConfig.loginEnvironment + ".service.example/home/Company/RegisterLite.html");
    /**
     * 未注册环境
     */
    public static final String addCustomerUrl = at("https://mqlw" + ServerConfig.loginEnvironment + ".service.example/JXC/Customer/AddCustomer");

    /**
     * The host of this machine when the app runs against the stand-ins in stubs/: the system
     * property or environment variable OACONNECT_HOST; null when the app talks to the real hosts.
     */
    public static String localHost() {
        // The system property is checked first, so it wins over an environment variable of the
        // same name.
        String host = System.getProperty("OACONNECT_HOST");
        // An empty property is treated like a missing one, so the environment variable still gets
        // a chance.
        if (host == null || host.isEmpty()) {
            // System.getenv returns null when the variable is not defined.
            host = System.getenv("OACONNECT_HOST");
        }
        // Empty text from either source becomes null, so callers only test for null. xmppPort(),
        // localAddress() and, through it, at() all rely on that.
        return host == null || host.isEmpty() ? null : host;
    }

    /** The chat server's port: 5222, or OACONNECT_XMPP_PORT when the host setting is there. */
    public static int xmppPort() {
        // getProperty uses its second argument, the environment value, only when the property is
        // absent. A property set to an empty string is returned as is and then counts as unset on
        // the next line, even if the environment variable holds a port.
        String port = System.getProperty("OACONNECT_XMPP_PORT", System.getenv("OACONNECT_XMPP_PORT"));
        // The port is read only when a host is configured, so OACONNECT_XMPP_PORT on its own still
        // yields 5222. Integer.parseInt throws NumberFormatException on non-numeric text such as
        // "52x2", and it accepts numbers outside the valid port range, such as 70000.
        return localHost() == null || port == null || port.isEmpty() ? 5222 : Integer.parseInt(port);
    }

    /**
     * host:port of the stand-ins when OACONNECT_HOST is set (port OACONNECT_PORT, 8080 unless
     * set), e.g. for the Qiniu upload host; null otherwise.
     */
    public static String localAddress() {
        // Without a host setting there is no address, and at() then returns every URL unchanged.
        String host = localHost();
        if (host == null) {
            return null;
        }
        // Same lookup as xmppPort: the property wins if present, otherwise the environment value,
        // and an empty result falls through to the default below.
        String port = System.getProperty("OACONNECT_PORT", System.getenv("OACONNECT_PORT"));
        // The port text is joined without checks. For host devbox with no port this gives
        // devbox:8080; with OACONNECT_PORT 9000 it gives devbox:9000; a non-numeric value goes
        // straight into the URL.
        return host + ":" + (port == null || port.isEmpty() ? "8080" : port);
    }

    /**
     * Moves a service URL to http://localAddress(), keeping its path, when the host setting is
     * there; otherwise returns the URL unchanged.
     */
    public static String at(String url) {
        // localAddress() re-reads the settings on every call, but the URL fields in this class
        // call at() only once, while the class is initialized.
        String address = localAddress();
        if (address == null) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return "http://" + address + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * 检查返回码是否属于注册、找回密码等流程的指定集合
     */
    public static boolean isRestrictedCode(String rcode) {
        // Each constant is on the left of equals, so a null rcode returns false instead of
        // throwing NullPointerException. The method returns true only for 001002, 001020, 001018,
        // 001017, 001005 and 001008; for example, "001003" returns false.
        return apiCodeAb.equals(rcode)
                || apiCodeAg.equals(rcode)
                || apiCodeAf.equals(rcode)
                || apiCodeAe.equals(rcode)
                || apiCodeAT.equals(rcode)
                || apiCodeAt.equals(rcode);
    }
}
