package com.amisbook.service;

import org.springframework.stereotype.Service;

/**
 * The user service bean that QingtuiService is wired with.
 */
@Service
public class SysUserService {
}
