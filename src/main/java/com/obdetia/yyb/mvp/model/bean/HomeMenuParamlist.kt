package com.obdetia.yyb.mvp.model.bean

/**
 * 首页8菜单
 */
class HomeMenuParamlist(
        /**
         * "0", // 查询8 菜单
         * "1", //查询二级菜单（点击8 菜单出现的二级菜单）
         * "2", // 查询8个子栏目（tab）
         */
        var kind: String
)
