/*
 * Serves the service's version record: a GET on /admin/version/info delegates to BbkVersionUtil
 * and writes its result as the response body.
 */
package com.gardebex.common.version.controller;

import com.gardebex.common.version.util.BbkVersionUtil;
import com.gardebex.common.version.vo.BbkVersionVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api("版本管理")
@Controller
@RequestMapping("/admin/version")
public class BbkVersionController {

	@Autowired
	private BbkVersionUtil bbkVersionUtil;
	
	@ApiOperation("获取当前服务版本信息")
	@RequestMapping(value = "info", method = RequestMethod.GET)
	public @ResponseBody BbkVersionVo info() {
		// The file is re-read on every request, and a null result from an unreadable or invalid
		// file is passed through as is.
		return bbkVersionUtil.getVersionInfo();
	}
}
