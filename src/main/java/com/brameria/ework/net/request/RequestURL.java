/*
 * Builds the client's table of server endpoint URLs. BASE_URL is resolved once, and every other
 * constant except validate_card is formed by appending a path under it; all of those paths end in
 * .do except the logo image. Callers such as SubRequest implement the interface and pass these
 * strings to the HTTP helper as request targets. Pointing the whole client at another server needs
 * only the system property, and it must be set before the interface is first used.
 */
package com.brameria.ework.net.request;

/**
 * Holds every server endpoint as a constant. Interface fields are implicitly public static final;
 * BASE_URL is read from the system property ework.base_url when the class loads, so these values
 * are not inlined and every user sees the server the property names.
 */
public interface RequestURL {
	/**
	 * This value is resolved once, when the interface is initialized. Because it is not a
	 * compile-time constant, reading any field here triggers that initialization, and setting the
	 * property afterwards has no effect. Every path below starts with "/", so the base should not
	 * end with one. For example, a base of X gives user_login as X/user/login.do, while a base of
	 * X/ would produce X//user/login.do.
	 */
	public static final String BASE_URL = System.getProperty("ework.base_url",
			"https://android.workapp-server.example/workapp/app");
	// 获取加载图片
	public static final String get_loading_image = BASE_URL + "/common/getStartLoadingImg.do";
	// 根据名称获取Logo
	public static final String logo = BASE_URL+"/logo.png";

	// 登录接口
	public static final String user_login = BASE_URL + "/user/login.do";
	/**
	 * Despite the user_ prefix, this endpoint lives under /common, not /user, so it is built as
	 * BASE_URL followed by /common/getHeartbeatPackage.do.
	 */
	public static final String user_getHeartbeatPackage = BASE_URL
			+ "/common/getHeartbeatPackage.do";
	// 注册
	public static final String user_reg = BASE_URL + "/user/reg.do";
	// 修改用户
	public static final String user_updateUser = BASE_URL + "/user/updateUser.do";
	// 查找我的认证信息
	public static final String user_selectValidateMessage = BASE_URL
			+ "/user/selectValidateMessage.do";
	// 查询各项积分
	public static final String user_selectValidateByUserId = BASE_URL
			+ "/user/selectValidateByUserId.do";
	// 认证接口 （个人认证）
	public static final String user_validatePerson = BASE_URL
			+ "/user/validatePerson.do";
	// 认证接口 （企业认证）
	public static final String user_validateEnterprise = BASE_URL
			+ "/user/validateEnterprise.do";
	// 认证接口 （司机认证）
	public static final String user_validateDriver = BASE_URL
			+ "/user/validateDriver.do";
	// 忘记密码
	public static final String user_findPas = BASE_URL + "/user/findPas.do";
	// 修改密码
	public static final String user_updatePasswordById = BASE_URL
			+ "/user/updatePasswordById.do";
	// 忘记密码,短信发送接口
	public static final String user_findPasCode = BASE_URL
			+ "/user/findPasCode.do";
	// 发送验证码
	public static final String user_sendCode = BASE_URL + "/user/sendCode.do";
	// 发送语音验证码
	public static final String user_sendVoiceCode = BASE_URL + "/user/sendCode.do";
	// 修改头像
	public static final String user_updateUserPhoto = BASE_URL
			+ "/user/updateUserPhoto.do";
	// 得到工种特长
	public static final String user_selectworkSpeciality = BASE_URL
			+ "/user/selectworkSpeciality.do";
	// 得到工种类型
	public static final String user_selectWorkType = BASE_URL
			+ "/work/selectWorkType.do";
	// 亲友手 录入亲友信息
	public static final String work_saveWorkFriend = BASE_URL
			+ "/work/saveWorkFriend.do";
	// 查询亲友信息
	public static final String work_selectWorkFriend = BASE_URL
			+ "/work/selectWorkFriend.do";
	// 亲友手 录入亲友信息
	public static final String work_saveWorkFriendHand = BASE_URL
			+ "/work/saveWorkFriendHand.do";
	// 删除录入亲友信息
	public static final String work_deleteWorkFriend = BASE_URL
			+ "/work/deleteWorkFriend.do";

	// 身份证识别
	public static final String validate_card = "http://imgs-sandbox.intsig.net/icr/recognize_id_card?encoding=gb2312&head_portrait=0&crop_image=0";

	// 保存找工作
	public static final String work_saveFindWork = BASE_URL
			+ "/work/saveFindWork.do";
	// 查询找工作首页数据
	public static final String work_selectFindWork = BASE_URL
			+ "/work/selectFindWork.do";
	// 查询我的帮助信息
	public static final String help_selectHelpById = BASE_URL
			+ "/help/selectHelpById.do";
	// 找工作详情
	public static final String work_selectFindingWorkById = BASE_URL
			+ "/work/selectFindingWorkById.do";
	// 保存扔抢单信息到数据库
	public static final String work_saveEmployPrice = BASE_URL
			+ "/work/saveEmployPrice.do";
	// 保存找活抢单信息
	public static final String work_saveFindingPrice = BASE_URL
			+ "/work/saveFindingPrice.do";
	// 查询我的抢单信息
	public static final String work_selectEmployPriceList = BASE_URL
			+ "/work/selectEmployPriceList.do";
	// 添加招聘信息
	public static final String work_saveRecruitInfor = BASE_URL
			+ "/work/saveRecruitInfor.do";
	// 修改招聘信息
	public static final String work_updateWorkerState = BASE_URL
			+ "/work/updateWorkerState.do";
	// 雇员部分的抢单详情
	public static final String work_selectFindingPriceByWorkId = BASE_URL
			+ "/work/selectFindingPriceByWorkId.do";
	// 雇主部分的完工需求
	public static final String work_selectEmployOrderById = BASE_URL
			+ "/work/selectEmployOrderById.do";
	// 已完工的找活
	public static final String work_selectFindOrderReset = BASE_URL
			+ "/work/selectFindOrderReset.do";
	// 新发布招聘的订单
	public static final String work_selectOrderByNewId = BASE_URL
			+ "/work/selectOrderByNewId.do";

	// 修改订单状态
	public static final String work_updateOrderState = BASE_URL
			+ "/work/updateOrderState.do";
	// 确认完工流程
	public static final String work_updateEmployFriend = BASE_URL
			+ "/work/updateEmployFriend.do";
	// 拒绝完工流程
	public static final String work_updateFriendReject = BASE_URL
			+ "/work/updateFriendReject.do";
	// 亲友招聘
	public static final String work_saveFriendEmpoy = BASE_URL
			+ "/work/saveFriendEmpoy.do";
	// 查找成交工人
	public static final String work_selectEmployWorkById = BASE_URL
			+ "/work/selectEmployWorkById.do";
	// 完善工人信息
	public static final String work_updateEmployPriceById = BASE_URL
			+ "/work/updateEmployPriceById.do";
	// 查询我的抢单信息
	public static final String work_selectPriceByEmpId = BASE_URL
			+ "/work/selectPriceByEmpId.do";
	// 取消订单
	public static final String work_updateEmployCancel = BASE_URL
			+ "/work/updateEmployCancel.do";
	// 招聘搜索
	public static final String work_searchWork = BASE_URL
			+ "/work/searchWork.do";
	// 快速找活
	public static final String work_selectFastFindWork = BASE_URL
			+ "/work/selectFastFindWork.do";
	// 查看订单详情
	public static final String work_selectOrderByNewEmployId = BASE_URL
			+ "/work/selectOrderByNewEmployId.do";
	// 我的帮助点击进入
	public static final String help_selectTWorkHelp = BASE_URL
			+ "/help/selectTWorkHelp.do";
	// 找活页面的订单
	public static final String work_selectEmployOrder = BASE_URL
			+ "/work/selectEmployOrder.do";
	// 快速招聘
	public static final String work_selectFastEmployWork = BASE_URL
			+ "/work/selectFastEmployWork.do";
	// 招聘页面的订单
	public static final String work_selectEmployOrderReset = BASE_URL
			+ "/work/selectEmployOrderReset.do";
	// 雇员点击快速招聘进入招聘
	public static final String work_selectFindingOrderById = BASE_URL
			+ "/work/selectFindingOrderById.do";
	// 用户完善信息
	public static final String work_saveEmployOrder = BASE_URL
			+ "/work/saveEmployOrder.do";
	// 查询订单
	public static final String work_selectEmployPriceByWorkId = BASE_URL
			+ "/work/selectEmployPriceByWorkId.do";
	// 修改雇员信息
	public static final String work_updateFindingPriceById = BASE_URL
			+ "/work/updateFindingPriceById.do";
	// 保存信息
	public static final String work_saveFindingOrder = BASE_URL
			+ "/work/saveFindingOrder.do";
	// 查询找活页面列表
	public static final String work_selectFindingCarousel = BASE_URL
			+ "/work/selectFindingCarousel.do";
	// 取消找活信息
	public static final String work_updateFindingCancel = BASE_URL
			+ "/work/updateFindingCancel.do";
	// 雇主招聘订单带双方id
	public static final String work_selectEmployByName = BASE_URL
			+ "/work/selectEmployByName.do";
	// 就近查看招、
	public static final String work_selectHomeEmployWork = BASE_URL
			+ "/work/selectHomeEmployWork.do";
	// 就近查看找
	public static final String work_selectHomeFindWork = BASE_URL
			+ "/work/selectHomeFindWork.do";
	// getUserIdByTelPhone(通过电话号获取工人id接口) 
	public static final String team_getUserIdByTelPhone = BASE_URL
			+ "/team/getUserIdByTelPhone.do";
	// ptopCreateGroup(创建班组) 
	public static final String team_ptopCreateGroup = BASE_URL
			+ "/team/ptopCreateGroup.do";
	// getUserByUserId(通过工人id获取工人数据接口) 
	public static final String team_getUserByUserId = BASE_URL
			+ "/team/getUserByUserId.do";
	// createGroupUser(组长分配临时班组工人接口) 
	public static final String team_createGroupUser = BASE_URL
			+ "/team/createGroupUser.do";
	// getAllUsersByGroupNum(得到所有班组工人)
	public static final String team_getAllUsersByGroupNum = BASE_URL
			+ "/team/getAllUsersByGroupNum.do";
	// createTeam(创建常用班组)
	public static final String team_createTeam = BASE_URL
			+ "/team/createTeam.do";
	// getGroupByUserId(根据用户id获取班组)
	public static final String team_getGroupByUserId = BASE_URL
			+ "/team/getGroupByUserId.do";
	// 重置订单
	public static final String work_selectWorkReset = BASE_URL
			+ "/work/selectWorkReset.do";
	/**
	 * This constant shares the reset comment above with work_selectWorkReset. It targets the
	 * employ side at /work/selectEmployReset.do.
	 */
	public static final String work_selectEmployReset = BASE_URL
			+ "/work/selectEmployReset.do";

	// 服务列表的帮助列表
	public static final String help_selectSystemMessage = BASE_URL
			+ "/help/selectSystemMessage.do";

	// /alipay/weixinpay/alipay/微信支付接口
	public static final String work_weixinOrderId = BASE_URL
			+ "/alipay/weixinpay.do";

	// sign/签到接口
	public static final String work_signInId = BASE_URL + "/sign/saveSign.do";

	// 我的钱包
	// /myMoneyBag/bankContentList.do 银行账号列表
	// /myMoneyBag/recordList收支记录
	// /myMoneyBag/couponList优惠券列表
	// /myMoneyBag/sendValidCode发送验证码
	// /myMoneyBag/updatePassword设置或修改提现密码
	// /myMoneyBag/addBank添加银行卡
	// /myMoneyBag/moneyContent我的钱包页面总账
	// /myMoneyBag/socialList查找所有银行名称
	// /myMoneyBag/Withdrawals提现
	public static final String myMoneyBag_bankContentList = BASE_URL
			+ "/myMoneyBag/bankContentList.do";
	/**
	 * The paths in the list above omit the .do suffix that each constant here appends. This one is
	 * the income and expense record list.
	 */
	public static final String myMoneyBag_recordList = BASE_URL
			+ "/myMoneyBag/recordList.do";
	/**
	 * This is the coupon list, with .do appended to the listed path.
	 */
	public static final String myMoneyBag_couponList = BASE_URL
			+ "/myMoneyBag/couponList.do";
	/**
	 * This sends a wallet verification code. It is a separate path from user_sendCode, which lives
	 * under /user.
	 */
	public static final String myMoneyBag_sendValidCode = BASE_URL
			+ "/myMoneyBag/sendValidCode.do";
	/**
	 * This sets or changes the withdrawal password. Login password changes go to
	 * user_updatePasswordById instead.
	 */
	public static final String myMoneyBag_updatePassword = BASE_URL
			+ "/myMoneyBag/updatePassword.do";
	/**
	 * This adds a bank card. The stored accounts are then listed through
	 * myMoneyBag_bankContentList.
	 */
	public static final String myMoneyBag_addBank = BASE_URL
			+ "/myMoneyBag/addBank.do";
	/**
	 * This returns the totals shown on the wallet page.
	 */
	public static final String myMoneyBag_moneyContent = BASE_URL
			+ "/myMoneyBag/moneyContent.do";
	/**
	 * The path keeps the name socialList, although the list above describes it as returning all
	 * bank names.
	 */
	public static final String myMoneyBag_socialList = BASE_URL
			+ "/myMoneyBag/socialList.do";
	/**
	 * This is the withdrawal endpoint. The capital W is kept exactly as written in the path
	 * string.
	 */
	public static final String myMoneyBag_Withdrawals = BASE_URL
			+ "/myMoneyBag/Withdrawals.do";

	// team:根据groupId获取voList接口
	public static final String team_groupContent = BASE_URL
			+ "/team/groupContent.do";

	// /team/delGroup.do 删除班组
	// /team/delGroupToUser根据userId删除用户班组信息
	public static final String team_delGroup = BASE_URL + "/team/delGroup.do";
	/**
	 * This removes one user's group information by userId, whereas team_delGroup above deletes a
	 * whole group.
	 */
	public static final String team_delGroupToUser = BASE_URL
			+ "/team/delGroupToUser.do";

	// 匹配找活订单
	public static final String work_selectOrderGroup = BASE_URL
			+ "/work/selectOrderGroup.do";

	// 匹配招聘订单
	public static final String work_selectListByOrderNum = BASE_URL
			+ "/work/selectListByOrderNum.do";

	// /work/selectGrabOneOrTeam.do 通过找刷新抢单个人、团队、po
	public static final String work_selectGrabOneOrTeam = BASE_URL
			+ "/work/selectGrabOneOrTeam.do";
	// 工种-热门，以及最近使用的,状态统计
	public static final String work_selectWorkerTypeHot = BASE_URL
			+ "/work/selectWorkerTypeHot.do";

	/**
	 * This constant is built as BASE_URL followed by /work/selectOngoingWorkAndOrderByUser.do.
	 * Like its neighbours, its work_ prefix matches the /work path segment.
	 */
	public static final String work_selectOngoingWorkAndOrderByUser = BASE_URL
			+ "/work/selectOngoingWorkAndOrderByUser.do";

	// 查询最新版本
	public static final String common_selectMaxVersion = BASE_URL
			+ "/common/selectMaxVersion.do";

	/**
	 * This sits under /common, like the version check above, and its prefix follows that segment,
	 * so it resolves to BASE_URL followed by /common/saveProblem.do.
	 */
	public static final String common_saveProblem = BASE_URL
			+ "/common/saveProblem.do";
	// 遗漏的全部扔抢单
	public static final String work_selectGroupList = BASE_URL
			+ "/work/selectGroupList.do";
	// 客户新发布需求--招、找
	public static final String publish_publishContent = BASE_URL
			+ "/publish/publishContent.do";

	/**
	 * This is one of the /publish endpoints that sit alongside publish_publishContent. It selects
	 * friends' published posts.
	 */
	public static final String publish_selectFriendsPublish = BASE_URL
			+ "/publish/selectFriendsPublish.do";

	/**
	 * This posts a comment on a published item. publish_deletePublishComment below removes one.
	 */
	public static final String publish_publishComment = BASE_URL
			+ "/publish/publishComment.do";

	/**
	 * This deletes a comment on a published item, pairing with publish_publishComment above.
	 */
	public static final String publish_deletePublishComment = BASE_URL
			+ "/publish/deletePublishComment.do";
	/**
	 * This records praise on a published item, on the same /publish segment as the comment
	 * endpoints.
	 */
	public static final String publish_publishPraise = BASE_URL
			+ "/publish/publishPraise.do";
	// 发布删除
	public static final String publish_deletePublish = BASE_URL
			+ "/publish/deletePublish.do";
	// 朋友栏目查询图片
	public static final String publish_myPhotoList = BASE_URL
			+ "/publish/myPhotoList.do";
	// 朋友栏目上传图片
	public static final String publish_myPhotoImg = BASE_URL
			+ "/publish/myPhotoImg.do";
	// 查询所有发布动态类型
	public static final String publish_selectPublishType = BASE_URL
			+ "/publish/selectPublishType.do";
	// 联系人列表
	public static final String team_teamList = BASE_URL + "/team/teamList.do";
	// 修改班组logo
	public static final String team_updateGroupLogo = BASE_URL
			+ "/team/updateGroupLogo.do";
	// 申请加入班组
	public static final String team_createGroupUserApply = BASE_URL
			+ "/team/createGroupUserApply.do";
	// 我的群
	public static final String team_selectTeamList = BASE_URL
			+ "/team/selectTeamList.do";
	// 查找申请班组列表
	public static final String team_selectApplyGroupList = BASE_URL
			+ "/team/selectApplyGroupList.do";
	// 更改班组名称
	public static final String team_updateGroupName = BASE_URL
			+ "/team/updateGroupName.do";
	// 客户点击一键投诉
	public static final String team_getAllComplainType = BASE_URL
			+ "/team/getAllComplainType.do";
	// 接受班组邀请
	public static final String team_confirmGroup = BASE_URL
			+ "/team/confirmGroup.do";
	// 插入抢单数据接口
	public static final String work_insertWorker = BASE_URL
			+ "/work/insertWorker.do";
	// 删除抢单数据
	public static final String work_deleteWorker = BASE_URL
			+ "/work/deleteWorker.do";
	// 保存客户投诉信息
	public static final String team_createComplain = BASE_URL
			+ "/team/createComplain.do";
	// 保存我的评论
	public static final String evaluate_saveEvaluate = BASE_URL
			+ "/evaluate/saveEvaluate.do";
	// 查询评论的状态
	public static final String evaluate_selectWorkerStatus = BASE_URL
			+ "/evaluate/selectWorkerStatus.do";

	//	/evaluate/selectComment  查询所有评论人的评论数据
	//	/evaluate/saveFindEvaluate 雇员对雇主的评价
	public static final String evaluate_saveFindEvaluate = BASE_URL
			+ "/evaluate/saveFindEvaluate.do";
	/**
	 * This pairs with evaluate_saveFindEvaluate above. Both live under /evaluate, the same segment
	 * as evaluate_saveEvaluate and evaluate_selectWorkerStatus.
	 */
	public static final String evaluate_selectComment = BASE_URL
			+ "/evaluate/selectComment.do";

	// 	/alipay/getPayUserList支付宝支付接口
	public static final String alipay_getPayUserList = BASE_URL
			+ "/alipay/getPayUserList.do";
	// 	/subscription/selectCity订阅城市列表
	// 	/subscription/saveSubscription保存订阅工种
	// 	/subscription/selectSubscription查询我的订阅列表
	public static final String subscription_selectCity = BASE_URL
			+ "/subscription/selectCity.do";
	/**
	 * This saves subscribed work types. SubRequest.saveSubscription posts the caller's parameter
	 * map to this URL.
	 */
	public static final String subscription_saveSubscription = BASE_URL
			+ "/subscription/saveSubscription.do";
	/**
	 * This queries the current subscription list. SubRequest.selectSubscription posts
	 * caller-supplied parameters here.
	 */
	public static final String subscription_selectSubscription = BASE_URL
			+ "/subscription/selectSubscription.do";

}
