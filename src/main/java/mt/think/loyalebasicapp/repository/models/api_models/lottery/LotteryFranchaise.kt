package mt.think.loyalebasicapp.repository.models.api_models.lottery

/**
 * Franchise of a lottery outlet; no caller reads its fields.
 */
class LotteryFranchaise
