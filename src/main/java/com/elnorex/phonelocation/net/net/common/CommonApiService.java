/*
 * Each method is one server endpoint, so renaming a method changes the URL it reaches. Every
 * argument type extends BaseDto, so each request also carries the device fingerprint and the
 * cached token. Every return type is ApiResponse or a DataResponse, which HttpUtils relies on to
 * build its failure reply. Calls block until the reply arrives, so they belong on AppExecutors or
 * another worker.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.FriendListLocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

/**
 * The server API; HttpUtils posts each call to the server address plus the method name.
 */
public interface CommonApiService {
    DataResponse<Map<String, String>> config(BaseDto dto);

    ApiResponse newDeviceUser(ApplicationDto dto);

    ApiResponse register(RegisterUserDto dto);

    /**
     * LoginVO is the type CacheUtils caches, and its token is then read into every later BaseDto.
     */
    DataResponse<LoginVO> login(RegisterUserDto dto);

    DataResponse<LoginVO> registerLogin(RegisterUserDto dto);

    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    ApiResponse requestFriend(RequestFriendDto dto);

    /**
     * Paged like friendList: FriendListDto's zero-based pageIndex picks the page, and
     * getTotalPages tells when to stop.
     */
    DataResponse<PagedList<JPushBean>> request_list(FriendListDto dto);

    ApiResponse processRequest(ProcessRequestFriendDto dto);

    ApiResponse isNotFriend(RequestFriendDto dto);

    ApiResponse addLocation(AddLocationDto dto);

    ApiResponse updateLocationTime(LastLocationDto dto);

    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    DataResponse<FriendListLocationHistory> friendListLastLocation(LastLocationDto dto);

    DataResponse<List<LocationHistory>> history(QueryLocationHistoryDto dto);

    DataResponse<List<ProductVO>> productList(BaseDto dto);

    /**
     * The returned orderInfo is what PayDao hands to a payment SDK; orderStatus reports the
     * order's payStatus later.
     */
    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);
}
