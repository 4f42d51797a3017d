/*
 * Fixes the ResponseParser type argument to ObjectList<AccountDetailedData>, which
 * AccountDetailedViewModel passes to toParser for its flow requests.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import com.example.shentongcargogold.app.data.AccountDetailedData
import com.example.shentongcargogold.parser.ResponseParser
import com.example.shentongcargogold.utils.ObjectList

class AccountDetailedFlowResponseParser: ResponseParser<ObjectList<AccountDetailedData>>()
