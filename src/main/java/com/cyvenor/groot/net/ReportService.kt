/*
 * Declares an interface with no members, so it exposes no requests.
 */
package com.cyvenor.groot.net

interface ReportService {

}
